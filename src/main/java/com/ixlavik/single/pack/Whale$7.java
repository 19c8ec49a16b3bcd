package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.ChargeListener;
import com.s1.lib.plugin.PluginCallback;

/**
 * The game's listener of a channel pay by product (channelPay(activity, productId, listener)), as
 * Whale$9: results pass through, and a paid one also looks the price up for the mars order.
 */
class Whale$7 extends PayOrderListener {
    final PayResultListener listener;
    final ChargeListener link;
    final Activity activity;

    Whale$7(PayResultListener l, ChargeListener c, Activity a) {
        listener = l;
        link = c;
        activity = a;
    }

    @Override
    public final void onCreateOrder(PayResult result) {
        ((PayOrderListener) listener).onCreateOrder(result);
    }

    @Override
    public final void onPayNotify(PayResult result) {
        listener.onPayNotify(result);
        if (result.code == 0) {
            link.getPrice(result.productId, priceCallback(result));
        }
    }

    PluginCallback priceCallback(PayResult result) {
        return new Whale$7$1(this, result);
    }
}
