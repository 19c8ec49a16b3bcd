/*
 * Forwards the outcome of an auth request to a PluginCallback: ERROR carrying the server error's
 * string form, or OK with no data. After reporting success it also sets the plugin account's
 * player.is_auth to 1.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class AuthResultCallback implements ResultCallback {
    final UserLoginPlugin plugin;
    final PluginCallback callback;

    AuthResultCallback(UserLoginPlugin userLoginPlugin, PluginCallback pluginCallback) {
        this.plugin = userLoginPlugin;
        this.callback = pluginCallback;
    }

    @Override
    public final void onFail(ServerError paramServerError) {
        PluginResult2 pluginResult2 = new PluginResult2(PluginResult2.PluginResultCode.ERROR, paramServerError.toString());
        this.callback.onHandlePluginResult(pluginResult2);
    }

    @Override
    public final void onSuccess(Object paramObject) {
        PluginResult2 pluginResult2 = new PluginResult2(PluginResult2.PluginResultCode.OK);
        this.callback.onHandlePluginResult(pluginResult2);
        // Runs after the callback has been told OK, so the listener still sees the old is_auth;
        // plugin.account must be non-null or this throws after OK was sent.
        this.plugin.account.player.is_auth = 1;
    }
}
