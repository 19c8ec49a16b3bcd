/*
 * Runnable that starts a telecom charge later. It chooses subscription or one-off billing from the
 * plugin's flag when it runs, not when it is built.
 */
package com.ixlavik.android.ct;

import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * 延迟发起的电信计费：包月走 paySub，其余走 payInner
 */
final class DelayedPayTask implements Runnable {
    final TelecomPlugin plugin;
    final HashMap<String, Object> data;
    final PluginResultHandler handler;

    DelayedPayTask(TelecomPlugin plugin, HashMap<String, Object> data, PluginResultHandler handler) {
        this.plugin = plugin;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The flag is read at run time, so a change made between posting and running selects the
        // other path.
        if (plugin.isSubscription) {
            plugin.paySub(data, handler);
        } else {
            plugin.payInner(data, handler);
        }
    }
}
