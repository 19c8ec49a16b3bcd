/*
 * Receives the payments/multi_charge_point reply and caches it in MemoryCache under the endpoint
 * path that MultiChargePointFetcher checks. It then posts an OK or ERROR result through the
 * fetcher.
 */
package com.dorribex.impl;

import com.s1.lib.internal.MemoryCache;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

final class MultiChargePointCallback implements ResultCallback {
    final PluginCallback callback;
    final MultiChargePointFetcher fetcher;
    final Plugin plugin;

    MultiChargePointCallback(MultiChargePointFetcher fetcher, Plugin plugin, PluginCallback callback) {
        this.fetcher = fetcher;
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onFail(ServerError error) {
        // Failures are not cached, so the next call retries the request; the payload is the plain
        // error.toString() text.
        this.fetcher.postResult(this.plugin, this.callback, new PluginResult2(PluginResultCode.ERROR, error.toString()));
    }

    @Override
    public final void onSuccess(Object data) {
        // The reply is cached before the result is posted.
        MemoryCache.getInstance().put("payments/multi_charge_point", data.toString(), 600);
        this.fetcher.postResult(this.plugin, this.callback, new PluginResult2(PluginResultCode.OK, data.toString()));
    }
}
