/*
 * Runnable that has the plugin register its dynamically loaded payment plugins with the given
 * context, on whichever thread runs the task.
 */
package com.ixlavik.android.frame;

import android.content.Context;

/**
 * 在后台线程注册 files/plugin 中的动态支付插件
 */
class DyloadRegisterTask implements Runnable {
    private final PaymentPlugin plugin;
    private final Context context;

    DyloadRegisterTask(PaymentPlugin plugin, Context context) {
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    public void run() {
        plugin.registerDyloadApk(context);
    }
}
