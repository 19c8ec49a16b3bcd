/*
 * Abstract base that gives default bodies for the channel API, plugin and lifecycle interfaces, so
 * a subclass overrides only the calls it supports. Every shown method either does nothing or
 * returns a fixed value: the channel is reported as disabled and the method id is zero.
 */
package com.dorribex.jo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;

import java.util.Map;

public abstract class ChannelApiPlugin implements ChannelApi, PluginInterface, OnLifeCycleListener {

    @Override
    public boolean isChannelEnable(Activity activity) {
        // Unless a subclass overrides this, the channel is reported as unavailable.
        return false;
    }

    @Override
    public int getMethodId() {
        // Zero is the default id. JointOperate.getMethodId uses the same value when its reflective
        // call yields nothing.
        return 0;
    }

    /**
     * The notifier is never called here, so a caller waiting on it gets no result unless a
     * subclass overrides this.
     */
    @Override
    public void callFunction(Context context, int functionId, Map<?, ?> paramMap,
                             Notifier notifier) {

    }


    @Override
    public void channelLogin(Activity activity, ChannelLoginListener listener) {

    }

    /**
     * The three pay overloads do not delegate to one another. A subclass must override each form
     * it wants to handle.
     */
    @Override
    public void channelPay(Activity activity, int index, String productName,
                           String price, PayResultListener listener) {

    }

    @Override
    public void channelPay(Activity activity, int index, String productName,
                           PayResultListener listener) {

    }

    @Override
    public void channelPay(Activity activity, Map<Object, Object> paramsMap,
                           PayResultListener listener) {

    }

    @Override
    public void reportUserInfo(Activity activity, Map params,
                               ReportListener listener) {

    }

    @Override
    public void switchAccount(Activity activity, Notifier notifier) {

    }

    /**
     * 插件所属Activity的onActivityResult回调
     *
     * @param requestCode 请求号
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
