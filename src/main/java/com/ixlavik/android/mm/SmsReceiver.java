/*
 * Broadcast receiver that copies the broadcast's result code into the plugin's sendStatus, which
 * finish later reports as sms_statue.
 */
package com.ixlavik.android.mm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MM 计费短信发出的广播（aspire.iap.SMS_SEND_ACTIOIN）：记下发送结果码
 */
final class SmsReceiver extends BroadcastReceiver {
    final SmsMmPlugin plugin;

    SmsReceiver(SmsMmPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getResultCode is the result code set by whoever sent the broadcast.
        plugin.sendStatus = getResultCode();
    }
}
