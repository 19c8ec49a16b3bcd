package com.dorribex.activity.v3.jsv2;

import android.util.Log;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * Told when the join event after a purchase failed at the server; it is only logged (the
 * request's own callback answers the page with the error).
 */
final class JoinEventPluginCallback implements PluginCallback {
    final PurchaseCallback purchase;

    JoinEventPluginCallback(PurchaseCallback purchase) {
        this.purchase = purchase;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        Log.w("SkynetActivityPlugin", "join event after purchase " + purchase.productId + ": " + result);
    }
}
