/*
 * Converts order callbacks into PluginResult2 values for a plugin callback. A failure becomes an
 * ERROR result carrying the message, and a created order becomes an OK result carrying the data
 * map.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;

import java.util.Map;

final class OrderCallbackAdapter implements Ixlavik.OrderCallback {

    final ChargePlugin plugin;
    final com.s1.lib.plugin.PluginCallback callback;

    /**
     * callback must not be null, since neither method checks it before use.
     */
    OrderCallbackAdapter(ChargePlugin plugin, com.s1.lib.plugin.PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String message) {
        callback.onHandlePluginResult(new com.s1.lib.plugin.PluginResult2(com.s1.lib.plugin.PluginResult2.PluginResultCode.ERROR, message));
    }

    @Override
    public final void onOrderCreated(Map<String, Object> data) {
        callback.onHandlePluginResult(new com.s1.lib.plugin.PluginResult2(com.s1.lib.plugin.PluginResult2.PluginResultCode.OK, data));
    }
}
