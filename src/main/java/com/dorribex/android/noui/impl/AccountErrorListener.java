/*
 * Login callback for UserLoginPlugin that ignores a successful account. On error, it forwards the
 * server error's err_detail text to the plugin's resultHandler as an ERROR result, and does
 * nothing when no handler is set.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class AccountErrorListener implements UserLoginPlugin.LoginCallback {
    final UserLoginPlugin plugin;

    AccountErrorListener(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(Account account) {
    }

    @Override
    public final void onError(ServerError error) {
        if(this.plugin.resultHandler != null) {
            this.plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.err_detail));
        }
    }
}
