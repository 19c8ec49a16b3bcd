/*
 * Receives the YJ pay result and turns it into a plugin result, replying on the activity's UI
 * thread. Code 0 replies OK with sms_statue -1 and, as cpparam, the sync parameter given at
 * construction. Code 3 replies CANCEL, and any other code replies ERROR with the SDK's message.
 * Unlike the MM path, it does not touch the plugin's SMS receiver or its statistics.
 */
package com.ixlavik.android.mm;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.yj.pay.IPayListener;

/**
 * YJ 代计费结果：0 成功（{sms_statue:-1, cpparam:同步参数}），3 取消，其余失败，在界面线程上答复
 */
final class YJPayResultListener implements IPayListener {
    final SmsMmPlugin plugin;
    final Activity activity;
    final String syncParam;
    final PluginResultHandler handler;

    YJPayResultListener(SmsMmPlugin plugin, Activity activity, String syncParam, PluginResultHandler handler) {
        this.plugin = plugin;
        this.activity = activity;
        this.syncParam = syncParam;
        this.handler = handler;
    }

    @Override
    public void onPayResult(final int resultCode, final String message) {
        // Posting to the UI thread means the handler runs on the main thread whatever thread the
        // SDK calls back on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 0) {
                    JsonObject json = new JsonObject();
                    json.addProperty("sms_statue", -1);
                    json.addProperty("cpparam", syncParam);
                    handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, json));
                } else {
                    handler.onHandlePluginResult(new PluginResult(resultCode == 3
                            ? PluginResult.Status.CANCEL : PluginResult.Status.ERROR, message));
                }
            }
        });
    }
}
