/*
 * Keeps the handler of each payment that is waiting for its result, keyed by transaction id. All
 * three methods synchronize on the queue.
 */
package com.ixlavik.android.frame;

import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * 等待支付结果的回调，按交易号保存
 */
public class PurchaseQueue {
    private final HashMap<Integer, PluginResultHandler> handlers = new HashMap<Integer, PluginResultHandler>();

    /**
     * identifier is not stored. A second enqueue with the same id replaces the earlier handler.
     */
    public synchronized void enqueue(int transactionId, String identifier, PluginResultHandler handler) {
        handlers.put(transactionId, handler);
    }

    public synchronized PluginResultHandler get(int transactionId) {
        return handlers.get(transactionId);
    }

    public synchronized PluginResultHandler remove(int transactionId) {
        return handlers.remove(transactionId);
    }
}
