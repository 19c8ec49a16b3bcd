package com.s1.lib.plugin;

/**
 * Receives the result of a plugin call.
 */
public interface PluginCallback {
    void onHandlePluginResult(PluginResult2 result);
}
