package com.dorribex.impl;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * Hands a multi charge point result to the caller, on the main thread.
 */
final class ResultPostTask implements Runnable {
    final PluginCallback callback;
    final PluginResult2 result;

    ResultPostTask(MultiChargePointFetcher fetcher, PluginCallback callback, PluginResult2 result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onHandlePluginResult(result);
        }
    }
}
