/*
 * Turns a server ResultCallback outcome into one PluginResult2 for a PluginCallback, using the
 * same OK and ERROR mapping as GeoResultCallback in this package.
 */
package com.dorribex.geo;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

final class GeoResultCallbackCopy implements ResultCallback {
    final Geo geo;
    final PluginCallback callback;

    GeoResultCallbackCopy(Geo geo, PluginCallback callback) {
        this.geo = geo;
        this.callback = callback;
    }

    @Override
    public final void onFail(ServerError error) {
        PluginResult2 result = new PluginResult2(PluginResultCode.ERROR, this.geo.makeRet(-1, -1001, error.toString()));
        this.callback.onHandlePluginResult(result);
    }

    @Override
    public final void onSuccess(Object data) {
        // The OK payload is data.toString(), passed unchanged, while the ERROR payload wraps
        // error.toString() through geo.makeRet with the fixed codes -1 and -1001.
        PluginResult2 result = new PluginResult2(PluginResultCode.OK, data.toString());
        this.callback.onHandlePluginResult(result);
    }
}
