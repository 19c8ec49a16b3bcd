package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

/**
 * The plugin's loginCallback, for the background login and the login by name and password. A
 * background login (action 1) that fails is tried again later; another login's failure goes to
 * the result handler (a refused name or password as unmatched_username_pwd).
 */
final class BackgroundLoginCallback implements UserLoginPlugin.LoginCallback {
    final UserLoginPlugin plugin;

    BackgroundLoginCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onSuccess(Account account) {
        plugin.setTrackEvent(account, false);
    }

    @Override
    public void onError(ServerError error) {
        if (plugin.loginAction == 1) {
            plugin.retryBgLogin();
        } else if (plugin.resultHandler != null) {
            plugin.resultHandler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR,
                    error.err_code == 401 ? plugin.getString("unmatched_username_pwd") : error.toString()));
        }
    }
}
