/*
 * Broadcast receiver that stores the result code of the sent billing SMS in the plugin's smsStatus
 * field, where it is read later.
 */
package com.ixlavik.android.ct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 电信计费短信发出的广播（com.egame.smspayforegame.sent）：记下发送结果码
 */
final class SmsSentReceiver extends BroadcastReceiver {
    final TelecomPlugin plugin;

    SmsSentReceiver(TelecomPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        plugin.smsStatus = getResultCode();
    }
}
