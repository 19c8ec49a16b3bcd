/*
 * The redeem dialog of ShowRedeemViewTask with a product and server id set. Its OK button sends
 * both ids with the entered code to redeem/exchange.
 */
package com.ixlavik.android.frame;

import android.app.Activity;

import com.ixlavik.lib.plugin.PluginResultHandler;

/**
 * 指定道具与服务器的兑换码输入框
 */
class ShowProductRedeemViewTask extends ShowRedeemViewTask {
    ShowProductRedeemViewTask(PaymentPlugin plugin, Activity activity, String productId, String serverId,
                              PluginResultHandler handler) {
        super(plugin, activity, handler);
        this.productId = productId;
        this.serverId = serverId;
    }
}
