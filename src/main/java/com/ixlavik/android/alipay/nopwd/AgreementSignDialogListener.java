/*
 * Handles clicks on the opening dialog. The positive button sets the plugin's showSuccessDialog
 * flag, then the parent PayBuyDialogListener handles every click.
 */
package com.ixlavik.android.alipay.nopwd;

import android.content.DialogInterface;

/**
 * 开通对话框：开通则下单（成功后显示支付成功对话框），取消则答复取消
 */
final class AgreementSignDialogListener extends PayBuyDialogListener {
    AgreementSignDialogListener(AlipayFastPlugin plugin) {
        super(plugin);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            plugin.showSuccessDialog = true;
        }
        super.onClick(dialog, which);
    }
}
