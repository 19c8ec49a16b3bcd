/*
 * Adapts a server ResultCallback to a PluginCallback: success forwards the response text with code
 * OK, and failure forwards a geo.makeRet(-1, -1001, ...) string with code ERROR.
 */
package com.dorribex.geo;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

final class GeoResultCallback implements ResultCallback {
    final Geo geo;
    final PluginCallback callback;

    GeoResultCallback(Geo geo, PluginCallback callback) {
        this.geo = geo;
        this.callback = callback;
    }

    @Override
    public final void onFail(ServerError error) {
        // The callback field is used without a null check, so the caller must pass a non-null
        // PluginCallback.
        PluginResult2 result = new PluginResult2(PluginResultCode.ERROR, this.geo.makeRet(-1, -1001, error.toString()));
        this.callback.onHandlePluginResult(result);
    }

    @Override
    public final void onSuccess(Object data) {
        PluginResult2 result = new PluginResult2(PluginResultCode.OK, data.toString());
        this.callback.onHandlePluginResult(result);
    }
}
