/*
 * Runnables that deliver a YJ billing outcome. The base task maps its status to a wf statistics
 * code and stops that tracking with the plugin's activity, price and subscription flag. It then
 * builds the result and passes it to the handler. The subclasses only fix the status and the
 * cpparam value: order-listener tasks use the listener's order id, pay-listener tasks use the
 * plugin's cpParams, and cancel or failure tasks pass none. Tracking always stops before the
 * handler is called.
 */
package com.ixlavik.android.ct;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

/**
 * YJ 代计费结果在界面线程上的答复：成功为 {sms_statue:-1, cpparam}，取消为 CANCEL，失败为 ERROR；
 * 每个结果都结束 wf 统计（0 成功、1 失败、2 取消）
 */
abstract class YJPayTask implements Runnable {
    final TelecomPlugin plugin;
    final PluginResultHandler handler;
    final PluginResult.Status status;
    final String cpparam;

    YJPayTask(TelecomPlugin plugin, PluginResultHandler handler, PluginResult.Status status, String cpparam) {
        this.plugin = plugin;
        this.handler = handler;
        this.status = status;
        this.cpparam = cpparam;
    }

    public void run() {
        // Any status other than OK or CANCEL counts as a failure; e.g. ERROR gives 1.
        int code = status == PluginResult.Status.OK ? 0 : status == PluginResult.Status.CANCEL ? 2 : 1;
        plugin.stopwfPlugin(plugin.payActivity, code, plugin.payPrice, plugin.isSubscription);
        PluginResult result = new PluginResult(status);
        // Only success carries a JSON payload; cancel and error send the bare status.
        if (status == PluginResult.Status.OK) {
            JsonObject json = new JsonObject();
            json.addProperty("sms_statue", -1);
            json.addProperty("cpparam", cpparam);
            result = new PluginResult(status, json);
        }
        // With no handler, the statistics are still stopped, but no result is sent.
        if (handler != null) {
            handler.onHandlePluginResult(result);
        }
    }
}

final class OrderPaySuccessTask extends YJPayTask {
    OrderPaySuccessTask(OrderPayListener listener) {
        super(listener.plugin, listener.resultHandler, PluginResult.Status.OK, listener.orderId);
    }
}

final class OrderPayCancelTask extends YJPayTask {
    OrderPayCancelTask(OrderPayListener listener) {
        super(listener.plugin, listener.resultHandler, PluginResult.Status.CANCEL, null);
    }
}

final class OrderPayFailTask extends YJPayTask {
    OrderPayFailTask(OrderPayListener listener) {
        super(listener.plugin, listener.resultHandler, PluginResult.Status.ERROR, null);
    }
}

final class PaySuccessTask extends YJPayTask {
    PaySuccessTask(PayListener listener) {
        super(listener.plugin, listener.resultHandler, PluginResult.Status.OK, listener.plugin.cpParams);
    }
}

final class PayCancelTask extends YJPayTask {
    PayCancelTask(PayListener listener) {
        super(listener.plugin, listener.resultHandler, PluginResult.Status.CANCEL, null);
    }
}

final class PayFailTask extends YJPayTask {
    PayFailTask(PayListener listener) {
        super(listener.plugin, listener.resultHandler, PluginResult.Status.ERROR, null);
    }
}
