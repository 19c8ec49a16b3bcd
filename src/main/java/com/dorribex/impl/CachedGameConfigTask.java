package com.dorribex.impl;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

/**
 * Hands the game config kept in memory to the caller, on the main thread.
 */
final class CachedGameConfigTask implements Runnable {
    final PluginCallback callback;
    final String data;

    CachedGameConfigTask(DskyPlugin plugin, PluginCallback callback, String data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult2(PluginResultCode.OK, data));
        }
    }
}
