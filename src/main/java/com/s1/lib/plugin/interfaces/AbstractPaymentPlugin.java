/*
 * Gives payment plugins default answers, so a subclass overrides only what its channel supports.
 * By default a channel reports itself initialized but disabled, with no channel id. It never
 * reports a successful transaction or an earlier payment, and its activity lifecycle hooks do
 * nothing.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.s1.lib.plugin.Plugin;

public abstract class AbstractPaymentPlugin extends Plugin implements PaymentInterface {

    /**
     * 判断支付渠道是否已经初始化完成
     *
     * @return 是否初始化完成
     */
    public boolean isInitialized() {
        return true;
    }

    /**
     * Shared string constants for subclasses and callers; nothing in this class reads them.
     */
    public static final String notSupported = "not_supported";
    public static final String alreadyPaid = "already_paid";

    /**
     * 判断当前支付渠道号是否开启
     *
     * @return 是否开启
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * 获取当前支付类的渠道编号
     */
    public String getPayChannelId() {
        return null;
    }

    @Override
    public boolean isTransactionSuccess(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.s1.lib.plugin.interfaces.PaymentInterface#hasAlreadyPaid()
     */
    @Override
    public boolean hasAlreadyPaid() {
        return false;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

}
