/*
 * Payment plugin contract that adds a pay-confirmation flag and an exit dialog whose choice is
 * reported through the handler.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

import com.ixlavik.lib.plugin.PluginResultHandler;

public interface CTPaymentInterface extends PaymentInterface {
    boolean isNeedPayConfirm();

    /** 电信的退出对话框：退出答复 OK，取消答复 CANCEL */
    void showExit(Activity activity, PluginResultHandler handler);
}
