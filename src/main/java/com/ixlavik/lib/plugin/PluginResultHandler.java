/*
 * Receives a PluginResult; RequestExecutor calls it on its pool thread, not on the main thread.
 */
package com.ixlavik.lib.plugin;

public interface PluginResultHandler {
    void onHandlePluginResult(PluginResult result);
}
