/*
 * Builds the no-password purchase dialog from one shared factory instance. Both buttons go to the
 * same listener, which tells confirm from cancel by the button value it receives.
 */
package com.ixlavik.android.alipay.nopwd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Locale;

/**
 * 已签约用户的免密支付对话框：道具与折后价格，确认支付或取消
 */
public final class PayBuyDialogFactory {
    private static final PayBuyDialogFactory instance = new PayBuyDialogFactory();

    public static PayBuyDialogFactory getInstance() {
        return instance;
    }

    public Dialog create(Context context, String productName, float price, double discount,
                         DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle("支付宝免密支付")
                .setMessage(String.format(Locale.US, "%s  %.2f 元", productName, price * discount))
                .setPositiveButton("确认支付", listener)
                .setNegativeButton("取消", listener)
                .setCancelable(false)
                .create();
    }
}
