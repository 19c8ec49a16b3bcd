/*
 * Broadcast receiver that copies the result code of the sent Unicom billing SMS into the plugin's
 * smsStatus field.
 */
package com.ixlavik.android.cu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 联通计费短信发出的广播（com.infinit.multimodebilling.sms）：记下发送结果码
 */
final class SmsSentReceiver extends BroadcastReceiver {
    final UnicomPlugin plugin;

    SmsSentReceiver(UnicomPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        plugin.smsStatus = getResultCode();
    }
}
