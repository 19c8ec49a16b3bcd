package com.dorribex.android.noui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.s1.lib.util.DeviceInfo;

/**
 * While the background login is pending: when the network comes back, it starts again at once.
 */
final class NetworkReceiver extends BroadcastReceiver {
    final UserLoginPlugin plugin;

    NetworkReceiver(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DeviceInfo.isNetworkAvailable(context)) {
            plugin.resetLogin();
        }
    }
}
