/*
 * Login callback that closes the plugin's loading bar whatever the outcome. On success, it first
 * passes the account to setTrackEvent with false. Errors are not reported anywhere besides closing
 * the bar.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;

final class LoadingAccountListener implements UserLoginPlugin.LoginCallback {
    final UserLoginPlugin plugin;

    LoadingAccountListener(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onSuccess(Account account) {
        this.plugin.setTrackEvent(account, false);
        this.plugin.closeLoadingBar();
    }

    @Override
    public final void onError(ServerError error) {
        this.plugin.closeLoadingBar();
    }
}
