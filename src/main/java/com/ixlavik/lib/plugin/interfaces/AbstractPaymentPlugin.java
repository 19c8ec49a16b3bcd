/*
 * Base for payment channel plugins: subclasses implement pay and may override the defaults. By
 * default a channel reports enabled and initialized, gives no channel id, uses order creation
 * point 2, reports not already paid, and filters nothing.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * 支付渠道基类。支付中心调用 pay(支付参数, 结果回调)，并把自己的生命周期转给渠道。
 */
public abstract class AbstractPaymentPlugin extends BasePlugin implements PaymentInterface {

    public abstract void pay(HashMap<String, Object> params, PluginResultHandler handler);

    @Override
    public boolean isEnabled() {
        return true;
    }

    public boolean isInitialized() {
        return true;
    }

    public String getPayChannelId() {
        return null;
    }

    /**
     * 下单时机：2（默认）为支付中心先下单再调用 pay，并把订单号放入 "order.id"；1 为渠道自己下单
     */
    public int getCreateOrderPoint(PaymentMethod method) {
        return 2;
    }

    /** 已经支付过（无需再付） */
    public boolean hasAlreadyPaid() {
        return false;
    }

    public boolean shouldFilter(HashMap<String, Object> params) {
        return false;
    }

    /**
     * Each lifecycle hook receives the hosting Activity and does nothing by default, so a channel
     * overrides only the hooks it needs.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
