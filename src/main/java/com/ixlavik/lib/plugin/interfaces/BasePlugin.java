/*
 * Gives each plugin its application context, stored by initialize before onInitialize runs. It
 * also offers helpers that post work and short toasts to the main thread.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 插件基类：PluginManager 创建插件后调用 initialize，post 在主线程上运行
 */
public abstract class BasePlugin implements PluginInterface {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context applicationContext;

    /**
     * Because this method is final, subclasses add setup only through onInitialize, which runs
     * after the context is stored.
     */
    public final void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        onInitialize(applicationContext);
    }

    protected void onInitialize(Context context) {
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void makeToast(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
