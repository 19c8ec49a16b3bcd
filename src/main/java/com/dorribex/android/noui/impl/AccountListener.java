/*
 * Login callback used after a new token is saved. A retrieved account goes to the plugin's
 * setTrackEvent with false, whereas the register flow passes true. An error is sent to the
 * plugin's resultHandler as ERROR, carrying the error's string form.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class AccountListener implements UserLoginPlugin.LoginCallback {
    final UserLoginPlugin plugin;

    AccountListener(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(Account account) {
        this.plugin.setTrackEvent(account, false);
    }

    @Override
    public final void onError(ServerError error) {
        this.plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.toString()));
    }
}
