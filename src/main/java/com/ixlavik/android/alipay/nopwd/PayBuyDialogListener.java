/*
 * Routes the purchase dialog buttons: confirm starts the order on the plugin, and any other button
 * reports CANCEL through the plugin's static result handler.
 */
package com.ixlavik.android.alipay.nopwd;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

/**
 * 免密支付对话框：确认则下单，取消则答复取消
 */
class PayBuyDialogListener implements DialogInterface.OnClickListener {
    final AlipayFastPlugin plugin;

    PayBuyDialogListener(AlipayFastPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            plugin.createOrder();
        } else if (AlipayFastPlugin.resultHandler != null) {
            AlipayFastPlugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
        }
    }
}
