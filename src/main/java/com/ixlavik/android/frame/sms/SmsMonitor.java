package com.ixlavik.android.frame.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ixlavik.lib.internal.IxlavikCache;

/**
 * 监听计费短信的发送结果（广播 com.ixlavik.SMS_SENT，附 method、price），计入短信统计
 */
public class SmsMonitor {
    public static final String ACTION_SMS_SENT = "com.ixlavik.SMS_SENT";
    private static final SmsMonitor instance = new SmsMonitor();
    private Context registered;

    public static SmsMonitor getInstance() {
        return instance;
    }

    public synchronized void start() {
        Context context = IxlavikCache.get().getApplicationContext();
        if (context == null || context == registered) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                SmsStatistics.record(getResultCode() == Activity.RESULT_OK ? 1 : 0,
                        intent.getIntExtra("method", -1), intent.getFloatExtra("price", 0));
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(ACTION_SMS_SENT), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION_SMS_SENT));
        }
        registered = context;
    }
}
