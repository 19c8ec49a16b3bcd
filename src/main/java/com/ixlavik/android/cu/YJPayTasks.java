/*
 * Runnables that answer a YJ billing outcome through answer(). It shows a localized tip, builds
 * the result and sets a plugin status field. It then calls the listener's handler, stops wf
 * statistics and unregisters the SMS receiver, in that order. Each subclass only picks the status
 * and the tip key.
 */
package com.ixlavik.android.cu;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;

/**
 * YJ 代计费结果在界面线程上的答复：成功为 {sms_statue:-1, cpparam:同步参数} 并提示，取消与失败
 * 提示并答复 CANCEL、ERROR；之后结束 wf 统计并注销短信广播
 */
abstract class YJPayTask implements Runnable {
    final YJPayListener listener;

    YJPayTask(YJPayListener listener) {
        this.listener = listener;
    }

    void answer(PluginResult.Status status, String tip) {
        UnicomPlugin plugin = listener.plugin;
        plugin.makeToast(plugin.getString(tip));
        PluginResult result = new PluginResult(status);
        if (status == PluginResult.Status.OK) {
            // Success forces smsStatus to -1 before it is copied into the payload. This overrides
            // any code the SMS receiver stored.
            plugin.smsStatus = -1;
            JsonObject json = new JsonObject();
            json.addProperty("sms_statue", plugin.smsStatus);
            json.addProperty("cpparam", listener.orderId);
            result = new PluginResult(status, json);
        } else if (status == PluginResult.Status.CANCEL) {
            plugin.payCanceled = true;
        } else {
            plugin.payFailed = true;
        }
        if (listener.handler != null) {
            listener.handler.onHandlePluginResult(result);
        }
        // The statistics code is 0 for OK, 2 for CANCEL and 1 otherwise; the subscription argument
        // is always false here.
        plugin.stopwfPlugin(listener.activity, status == PluginResult.Status.OK ? 0
                : status == PluginResult.Status.CANCEL ? 2 : 1, plugin.price, false);
        plugin.unregisterSmsReceiver();
    }
}

final class YJPaySuccessTask extends YJPayTask {
    YJPaySuccessTask(YJPayListener listener) {
        super(listener);
    }

    public void run() {
        answer(PluginResult.Status.OK, "tips_purchase_ok");
    }
}

final class YJPayCancelTask extends YJPayTask {
    YJPayCancelTask(YJPayListener listener) {
        super(listener);
    }

    public void run() {
        answer(PluginResult.Status.CANCEL, "tips_purchase_canceled");
    }
}

final class YJPayFailTask extends YJPayTask {
    YJPayFailTask(YJPayListener listener) {
        super(listener);
    }

    public void run() {
        answer(PluginResult.Status.ERROR, "tips_purchase_failed");
    }
}
