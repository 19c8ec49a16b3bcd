/*
 * Keeps the method id, order id and payment object from a completed payment until the user presses
 * OK. It then passes them unchanged to the plugin's success callback.
 */
package com.ixlavik.android.alipay.nopwd;

import android.content.DialogInterface;

/**
 * 支付成功对话框的确定：答复游戏支付成功
 */
final class PaySuccessDialogListener implements DialogInterface.OnClickListener {
    final AlipayFastPlugin plugin;
    final String methodId;
    final String orderId;
    final Object payment;

    PaySuccessDialogListener(AlipayFastPlugin plugin, String methodId, String orderId, Object payment) {
        this.plugin = plugin;
        this.methodId = methodId;
        this.orderId = orderId;
        this.payment = payment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        plugin.paySuccessCallback(methodId, orderId, payment);
    }
}
