package com.dorribex.android.noui.impl;

import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * Logs the account out on this phone: the stored token and last user go, the plugin has no
 * signed-in account, the session loses its token and authorization; then the callback gets OK on
 * the main thread.
 */
final class LogoutTask implements Runnable {
    final UserLoginPlugin plugin;
    final PluginCallback callback;

    LogoutTask(UserLoginPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void run() {
        plugin.userHelper.clear2();
        plugin.authorized = false;
        plugin.account = null;
        AccountSession session = AccountSession.getInstance();
        session.put("access_token", null);
        session.put("token_secret", null);
        session.put("is_token_ready", false);
        session.put("IsAuthorized", false);
        session.save();
        plugin.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, "logout"));
                }
            }
        });
    }
}
