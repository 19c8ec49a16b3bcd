package com.ixlavik.android.alipay.nopwd;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;

/**
 * 开通对话框：开通则下单（成功后显示支付成功对话框），取消则答复取消
 */
final class AgreementSignDialogListener implements DialogInterface.OnClickListener {
    final AlipayFastPlugin plugin;

    AgreementSignDialogListener(AlipayFastPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            plugin.showSuccessDialog = true;
            plugin.createOrder();
        } else if (AlipayFastPlugin.resultHandler != null) {
            AlipayFastPlugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
        }
    }
}
