package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ApiClient;
import com.s1.lib.plugin.PluginCallback;

/**
 * Asks for the verify code a login may need (accounts/verify_code); the reply's text goes to
 * the callback.
 */
final class VerifyCodeTask implements Runnable {
    final UserLoginPlugin plugin;
    final PluginCallback callback;

    VerifyCodeTask(UserLoginPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void run() {
        ApiClient.requestRaw("GET", "accounts/verify_code", null, 0x101, new StringResponseCallback(plugin, callback));
    }
}
