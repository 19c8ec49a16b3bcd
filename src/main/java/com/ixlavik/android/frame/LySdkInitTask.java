package com.ixlavik.android.frame;

import android.app.Activity;

import com.ixlavik.lib.utils.LogUtil;

/**
 * Starts the LY SDK. That SDK is not part of this build, so the task only marks it as started
 * (onAppInit does not try again).
 */
class LySdkInitTask implements Runnable {
    private final PaymentPlugin plugin;

    LySdkInitTask(PaymentPlugin plugin, Activity activity) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        LogUtil.i("LySdkInitTask", "LY SDK is not in this build");
        plugin.lySdkInited = true;
    }
}
