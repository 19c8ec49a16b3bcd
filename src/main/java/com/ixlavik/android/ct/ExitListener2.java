/*
 * Turns the user's choice in an exit prompt into a result for the stored handler: cancel() sends
 * CANCEL and exit() sends OK. The plugin reference is stored but neither method uses it.
 */
package com.ixlavik.android.ct;

import cn.egame.terminal.paysdk.EgameExitListener;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

final class ExitListener2 implements EgameExitListener {
	final TelecomPlugin plugin;
    final PluginResultHandler resultHandler;

    ExitListener2(TelecomPlugin plugin, PluginResultHandler resultHandler) {
        this.plugin = plugin;
        this.resultHandler = resultHandler;
    }

    public final void cancel() {
        // With a null handler, the user's choice is dropped silently.
        if (resultHandler != null) {
            PluginResult result1 = new PluginResult(PluginResult.Status.CANCEL);
            resultHandler.onHandlePluginResult(result1);
        }
    }

    public final void exit() {
        if (resultHandler != null) {
            PluginResult result1 = new PluginResult(PluginResult.Status.OK);
            resultHandler.onHandlePluginResult(result1);
        }
    }
}
