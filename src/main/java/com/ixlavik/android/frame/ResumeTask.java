/*
 * Forwards onResume to one plugin, passing the activity given at construction. The owner argument
 * is not kept.
 */
package com.ixlavik.android.frame;

import android.app.Activity;

import com.ixlavik.lib.plugin.interfaces.BasePlugin;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;

/**
 * 把 onResume 转给一个监听插件
 */
class ResumeTask implements Runnable {
    private final BasePlugin plugin;
    private final Activity activity;

    ResumeTask(PaymentPlugin owner, BasePlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    /**
     * plugin must implement OnResumeListener, or this cast throws ClassCastException.
     */
    @Override
    public void run() {
        ((OnResumeListener) plugin).onResume(activity);
    }
}
