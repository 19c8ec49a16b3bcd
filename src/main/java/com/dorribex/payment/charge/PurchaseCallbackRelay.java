/*
 * Converts purchase outcomes into PluginResult2 values for a plugin callback. A failure becomes an
 * ERROR result whose data is a map holding the identifier and error message, and a success becomes
 * an OK result whose data is the identifier string. With a null callback both methods do nothing.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;

import java.util.HashMap;
import java.util.Map;

final class PurchaseCallbackRelay implements Ixlavik.PurchaseCallback {

    final ChargePlugin plugin;
    final com.s1.lib.plugin.PluginCallback callback;

    PurchaseCallbackRelay(ChargePlugin plugin, com.s1.lib.plugin.PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onPurchaseFailed(String identifier, String errorMsg) {
        if (callback != null) {
            // The map under keys "identifier" and "errorMsg" lets a receiver read both values from
            // the single data object.
            Map<String, Object> rs = new HashMap<String, Object>();
            rs.put("identifier", identifier);
            rs.put("errorMsg", errorMsg);
            callback.onHandlePluginResult(new com.s1.lib.plugin.PluginResult2(com.s1.lib.plugin.PluginResult2.PluginResultCode.ERROR, rs));
        }
    }

    @Override
    public final void onPurchaseSucceeded(String identifier) {
        if (callback != null) {
            callback.onHandlePluginResult(new com.s1.lib.plugin.PluginResult2(com.s1.lib.plugin.PluginResult2.PluginResultCode.OK, identifier));
        }
    }
}
