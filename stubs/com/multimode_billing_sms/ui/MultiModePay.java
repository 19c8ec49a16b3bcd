/*
 * Stand-in for China Unicom's multimode SMS billing SDK (com.multimode_billing_sms), an operator
 * billing service that can't be had here. It is not the real SDK: a payment is never charged
 * (SmsResult 2, no SMS is sent) unless a test has set paid, when it answers SmsResult 1; with
 * sending switched off it answers 2 as well. It shows no progress dialog.
 */
package com.multimode_billing_sms.ui;

import android.content.Context;

public class MultiModePay {
    /** Whether the player's payments are charged; only a test sets it. */
    public static volatile boolean paid;
    private static final MultiModePay instance = new MultiModePay();
    private boolean enableSend = true;

    public interface SMSCallBack {
        void ButtonCLick(int button);

        /** 1 or 3: charged; 4: cancelled; other: failed. */
        void SmsResult(int code, String message);
    }

    public static MultiModePay getInstance() {
        return instance;
    }

    public void setEnableSend(boolean enable) {
        enableSend = enable;
    }

    public void setSupportOtherPay(boolean support) {
    }

    public void sms(Context context, String company, String tel, String gameName, String name, String price,
                    String code, SMSCallBack callback) {
        if (enableSend && paid) {
            callback.SmsResult(1, "计费成功");
        } else {
            callback.SmsResult(2, "计费失败");
        }
    }

    public void DismissProgressDialog() {
    }
}
