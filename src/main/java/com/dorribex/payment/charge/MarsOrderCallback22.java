/*
 * Handles the price lookup answer for a successful purchase started by PurchaseFlowHandler2. On an
 * OK result it logs the method id, price and account channel id in debug mode. It then loads an
 * order-creation class by name and invokes its CreateOrder with the handler's activity, the
 * purchase method id, the price and the channel id. On any other code it only logs the result
 * message as an error in debug mode.
 */
package com.dorribex.payment.charge;

import android.content.Context;
import android.util.Log;

import com.ixlavik.android.Ixlavik;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

final class MarsOrderCallback22 implements com.s1.lib.plugin.PluginCallback {
    final PurchaseFlowHandler2 flowHandler;
    final Ixlavik.PurchaseCallback2.PurchaseResult result;

    /**
     * The handler supplies the activity and log tag, and the purchase result supplies methodId.
     */
    MarsOrderCallback22(PurchaseFlowHandler2 purchaseFlowHandler2, Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult2) {
        this.flowHandler = purchaseFlowHandler2;
        this.result = purchaseResult2;
    }

    @Override
    public final void onHandlePluginResult(com.s1.lib.plugin.PluginResult2 pluginResult2) {
        if (com.s1.lib.plugin.PluginResult2.PluginResultCode.OK == pluginResult2.getCode()) {
            String tag = this.flowHandler.plugin.logTag;
            String message = "MARS methodId:" + this.result.methodId
                    + ",price:" + pluginResult2.getData()
                    + ",ChannelId:" + com.s1.lib.internal.AccountSession.getInstance().getChannelId();
            if (message != null && com.s1.lib.config.DebugConfig.debug) {
                Log.d(tag, message);
            }
            try {
                // Resolved by name at run time, so a missing class shows up as
                // ClassNotFoundException in the catch below.
                Class<?> cls = Class.forName("com.is.mars.marsInterface");
                Method method = cls.getMethod("CreateOrder", new Class[]{Context.class, Integer.TYPE, Float.TYPE, String.class, String.class});
                // A static CreateOrder is called with a null receiver, otherwise on a new instance
                // from the no-argument constructor. The price fills a float parameter, so getData
                // must unwrap to a number that widens to float, or invoke throws
                // IllegalArgumentException.
                method.invoke(!Modifier.isStatic(method.getModifiers()) ? cls.newInstance() : null, new Object[]{this.flowHandler.activity, Integer.valueOf(this.result.methodId), pluginResult2.getData(), null,
                        com.s1.lib.internal.AccountSession.getInstance().getChannelId()});
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        String tag = this.flowHandler.plugin.logTag;
        String message = "mars 获取金额失败：" + pluginResult2.getMessage();
        if (message != null && com.s1.lib.config.DebugConfig.debug) {
            Log.e(tag, message);
        }
    }
}
