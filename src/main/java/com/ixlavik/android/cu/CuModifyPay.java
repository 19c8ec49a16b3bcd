/*
 * Entry to Unicom SMS billing through MultiModePay. Two static switches, set beforehand, are
 * copied onto the MultiModePay singleton on every sms call. The request and its callback are then
 * forwarded unchanged.
 */
package com.ixlavik.android.cu;

import android.content.Context;

import com.multimode_billing_sms.ui.MultiModePay;

/**
 * 联通短信计费的改版入口（配置 use_cu_modify 为 true 时使用）：发送与"其他支付方式"开关由这里
 * 保存，计费交给 MultiModePay
 */
public class CuModifyPay {
    private static final CuModifyPay instance = new CuModifyPay();
    /**
     * Both switches start as true. Because they are static, a value once set applies to all later
     * calls.
     */
    private static boolean enableSend = true;
    private static boolean supportOtherPay = true;

    public static CuModifyPay getInstance() {
        return instance;
    }

    public static void setEnableSend(boolean enable) {
        enableSend = enable;
    }

    public static void setSupportOtherPay(boolean support) {
        supportOtherPay = support;
    }

    public void sms(Context context, String company, String tel, String gameName, String name, String price,
                    String code, MultiModePay.SMSCallBack callback) {
        MultiModePay pay = MultiModePay.getInstance();
        pay.setEnableSend(enableSend);
        pay.setSupportOtherPay(supportOtherPay);
        pay.sms(context, company, tel, gameName, name, price, code, callback);
    }
}
