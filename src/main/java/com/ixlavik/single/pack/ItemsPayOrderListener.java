package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.ChargeListener;
import com.s1.lib.plugin.PluginCallback;

/**
 * The game's listener of a channel pay by channel and items (channelPay(activity, channelId,
 * items, listener)); as ChannelPayOrderListener, with its own price lookup.
 */
final class ItemsPayOrderListener extends ChannelPayOrderListener {
    ItemsPayOrderListener(PayResultListener l, ChargeListener c, Activity a) {
        super(l, c, a);
    }

    @Override
    PluginCallback priceCallback(PayResult result) {
        return new ItemsPayPriceCallback(this, result);
    }
}
