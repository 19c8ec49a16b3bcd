package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.PluginCallback;

/**
 * Told how an activity view ended.
 */
public interface ActivityCallback extends PluginCallback {
}
