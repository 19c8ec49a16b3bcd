/*
 * Runnable that forwards onPause, with the stored activity, to one plugin. The plugin must
 * implement OnPauseListener, because run() casts to it.
 */
package com.ixlavik.android.frame;

import android.app.Activity;

import com.ixlavik.lib.plugin.interfaces.BasePlugin;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;

/**
 * 把 onPause 转给一个监听插件
 */
class PauseTask implements Runnable {
    private final BasePlugin plugin;
    private final Activity activity;

    PauseTask(PaymentPlugin owner, BasePlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public void run() {
        ((OnPauseListener) plugin).onPause(activity);
    }
}
