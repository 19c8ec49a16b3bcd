/*
 * Turns an integer billing result code from the MM purchase listener into a plugin status, then
 * finishes the payment through the shared finish step, which the text-code variant reuses. run
 * compares the code with the listener's own constants. finish stops the wf statistics, unregisters
 * the plugin's SMS receiver and builds the reply. On success it first persists the order sequence
 * and replies with the plugin's send status and order id.
 */
package com.ixlavik.android.mm;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;

import java.util.HashMap;

/**
 * MM 计费结果（int 结果码）：ORDER_OK、AUTH_OK、WEAK_ORDER_OK 为成功，BILL_CANCEL_FAIL 为取消，
 * 其余为失败
 */
final class BillingFinishIntRunnable implements Runnable {
    final SmsMmPlugin.MMpayOnPurchaseListener listener;
    final int code;

    BillingFinishIntRunnable(SmsMmPlugin.MMpayOnPurchaseListener listener, int code, HashMap result) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        // ERROR is the default, so any code that matches none of the constants below, unknown ones
        // included, is reported as a failure.
        PluginResult.Status status = PluginResult.Status.ERROR;
        if (code == listener.ORDER_OK || code == listener.AUTH_OK || code == listener.WEAK_ORDER_OK) {
            status = PluginResult.Status.OK;
        } else if (code == listener.BILL_CANCEL_FAIL) {
            status = PluginResult.Status.CANCEL;
        }
        finish(listener, status, String.valueOf(code));
    }

    /**
     * 结束一次计费：停止 wf 统计、注销短信广播，把结果交给支付中心。成功时记下订单号序列，
     * 结果为 {sms_statue, cpparam}；失败与取消时为结果码。
     */
    static void finish(SmsMmPlugin.MMpayOnPurchaseListener listener, PluginResult.Status status, String code) {
        SmsMmPlugin plugin = listener.plugin;
        // The wf statistics receive 0 for OK, 2 for CANCEL and 1 for anything else, together with
        // the plugin's current price.
        plugin.stopwfPlugin(listener.activity, status == PluginResult.Status.OK ? 0
                : status == PluginResult.Status.CANCEL ? 2 : 1, plugin.price);
        plugin.unregisterSmsReceiver();
        PluginResult pr;
        if (status == PluginResult.Status.OK) {
            MmOrderSequence.persistSequence();
            JsonObject json = new JsonObject();
            // sendStatus holds the result code that SmsReceiver last recorded for the billing SMS.
            json.addProperty("sms_statue", plugin.sendStatus);
            json.addProperty("cpparam", plugin.orderId);
            pr = new PluginResult(status, json);
        } else {
            pr = new PluginResult(status, code);
        }
        // With no handler, the cleanup above still happens but nobody receives the result.
        if (listener.handler != null) {
            listener.handler.onHandlePluginResult(pr);
        }
    }
}
