/*
 * Forwards a generic API reply to a PluginCallback for DskyPlugin.requestApi. Success passes the
 * raw body with code OK, and failure passes the ServerError serialized to JSON by Gson with code
 * ERROR.
 */
package com.dorribex.impl;

import com.google.gson.Gson;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

final class DskyCallback implements ResultCallback {
    final DskyPlugin plugin;
    final PluginCallback callback;

    DskyCallback(DskyPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onFail(ServerError error) {
        // A null callback makes both outcomes do nothing, so requests can be made without a
        // listener.
        if (this.callback == null) {
            return;
        }
        PluginResult2 result = new PluginResult2(PluginResultCode.ERROR, new Gson().toJson(error));
        this.callback.onHandlePluginResult(result);
    }

    @Override
    public final void onSuccess(Object data) {
        if (this.callback == null) {
            return;
        }
        PluginResult2 result = new PluginResult2(PluginResultCode.OK, (String) data);
        this.callback.onHandlePluginResult(result);
    }
}
