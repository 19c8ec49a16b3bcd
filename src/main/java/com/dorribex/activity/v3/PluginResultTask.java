package com.dorribex.activity.v3;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * Hands a plugin result to the game's callback on the main thread.
 */
final class PluginResultTask implements Runnable {
    final PluginCallback callback;
    final PluginResult2 result;

    PluginResultTask(DskyActivityPlugin plugin, PluginCallback callback, PluginResult2 result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.onHandlePluginResult(result);
    }
}
