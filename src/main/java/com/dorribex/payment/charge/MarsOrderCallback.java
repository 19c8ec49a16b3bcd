/*
 * Handles the price lookup made after a successful purchase. On an OK price it calls CreateOrder
 * on the optional class "com.is.mars.marsInterface", found by reflection, passing the activity,
 * the purchase's methodId, the price and the session's channel id. If that class or method is
 * absent, the exception is printed and the purchase flow carries on. A non-OK lookup is logged
 * only in debug builds.
 */
package com.dorribex.payment.charge;

import android.content.Context;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Mars创建订单回调
 *
 */
final class MarsOrderCallback  implements PluginCallback {

    final PayNotifyCallback notifier;
    final Ixlavik.PurchaseCallback2.PurchaseResult result;

    MarsOrderCallback(PayNotifyCallback notifier, Ixlavik.PurchaseCallback2.PurchaseResult result) {
        this.notifier = notifier;
        this.result = result;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        // Here result is the price-lookup parameter, while this.result is the purchase that
        // triggered it; the parameter shadows the field.
        if (PluginResult2.PluginResultCode.OK == result.getCode()) {
            String message = "MARS methodId:"+ this.result.methodId+",price:"+result.getData()+",ChannelId:"+AccountSession.getInstance().getChannelId();
            if(DebugConfig.debug){
                Log.d(notifier.plugin.logTag, message.toString());
            }
            try {
                Class<?> cls = Class.forName("com.is.mars.marsInterface");
                // The lookup needs an exact (Context, int, float, String, String) signature.
                // result.getData() fills the float slot, so it must be a boxed value that unwraps
                // and widens to float. Otherwise invoke throws IllegalArgumentException, and the
                // catch below swallows it.
                Method m = cls.getMethod("CreateOrder",new Class[]{Context.class,int.class ,float.class,String.class,String.class});
                Object target = null;
                // For an instance method, a fresh object is built with the no-arg constructor. A
                // static method is invoked with a null target.
                if(!Modifier.isStatic(m.getModifiers())){
                    target = cls.newInstance();
                }
                m.invoke(target,new Object[]{notifier.activity, this.result.methodId, result.getData(), null, AccountSession.getInstance().getChannelId()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String message = "mars 获取金额失败："+result.getMessage();
            if(DebugConfig.debug){
                Log.e(notifier.plugin.logTag, message.toString());
            }
        }
    }
}
