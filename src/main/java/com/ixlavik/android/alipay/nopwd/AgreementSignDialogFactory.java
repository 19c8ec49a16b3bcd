/*
 * Builds the opening dialog for Alipay no-password payment through one shared factory instance.
 * Both buttons report to the single listener passed in, which tells them apart by the which value.
 */
package com.ixlavik.android.alipay.nopwd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 未签约用户的开通对话框：开通免密支付并支付，或取消
 */
public final class AgreementSignDialogFactory {
    private static final AgreementSignDialogFactory instance = new AgreementSignDialogFactory();

    public static AgreementSignDialogFactory getInstance() {
        return instance;
    }

    public Dialog create(Context context, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle("开通支付宝免密支付")
                .setMessage("开通后小额支付无需输入密码")
                .setPositiveButton("开通并支付", listener)
                .setNegativeButton("取消", listener)
                .setCancelable(false)
                .create();
    }
}
