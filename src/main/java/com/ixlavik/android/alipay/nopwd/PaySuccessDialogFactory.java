/*
 * Builds, from one shared instance, the non-cancelable "purchase succeeded" dialog that names the
 * product. Its single OK button hands control to the given listener, which reports the success.
 */
package com.ixlavik.android.alipay.nopwd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 支付成功对话框，确定后答复游戏
 */
public final class PaySuccessDialogFactory {
    private static final PaySuccessDialogFactory instance = new PaySuccessDialogFactory();

    public static PaySuccessDialogFactory getInstance() {
        return instance;
    }

    public Dialog create(Context context, String productName, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(productName + " 购买成功")
                .setPositiveButton("确定", listener)
                .setCancelable(false)
                .create();
    }
}
