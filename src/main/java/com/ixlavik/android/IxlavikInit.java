/*
 * Forwards the application and its base context unchanged to PaymentPlugin.onAttachBaseContext and
 * does nothing else.
 */
package com.ixlavik.android;

import android.app.Application;
import android.content.Context;

import com.ixlavik.android.frame.PaymentPlugin;

/**
 * Application 的 attachBaseContext 钩子
 */
public class IxlavikInit {
    public static void onAttachBaseContext(Application application, Context context) {
        PaymentPlugin.onAttachBaseContext(application, context);
    }
}
