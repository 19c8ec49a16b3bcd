/*
 * Turns a ResultCallback outcome into a PluginResult2 for the given PluginCallback: OK with no
 * data on success, ERROR with the ServerError's string form on failure. The success payload is
 * dropped.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PluginResultCallback implements ResultCallback {
    final UserLoginPlugin plugin;
    final PluginCallback callback;

    PluginResultCallback(UserLoginPlugin userLoginPlugin, PluginCallback pluginCallback) {
        this.plugin = userLoginPlugin;
        this.callback = pluginCallback;
    }

    @Override
    public final void onFail(ServerError paramServerError) {
        PluginResult2 pluginResult2 = new PluginResult2(PluginResult2.PluginResultCode.ERROR, paramServerError.toString());
        // callback must be non-null; neither path checks it.
        this.callback.onHandlePluginResult(pluginResult2);
    }

    @Override
    public final void onSuccess(Object paramObject) {
        PluginResult2 pluginResult2 = new PluginResult2(PluginResult2.PluginResultCode.OK);
        this.callback.onHandlePluginResult(pluginResult2);
    }
}
