/*
 * Reports the outcome of a bind-type request to a PluginCallback and, on success, copies the
 * request's "bind_type" parameter into the plugin account's player.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;

final class BindTypeCallback implements ResultCallback {
    final UserLoginPlugin plugin;
    final PluginCallback callback;
    /**
     * The request parameters; only "bind_type" is read, and only on success.
     */
    final HashMap params;

    BindTypeCallback(UserLoginPlugin userLoginPlugin, PluginCallback pluginCallback, HashMap params) {
        this.plugin = userLoginPlugin;
        this.callback = pluginCallback;
        this.params = params;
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
        // Set after OK is delivered, so the listener does not yet see the new value; a missing key
        // stores null and a non-String value throws ClassCastException.
        this.plugin.account.player.bind_type = ((String) this.params.get("bind_type"));
    }
}
