/*
 * Plugin contract that exposes two boolean settings: isOperaterVersion and isSoundEnabled.
 */
package com.ixlavik.lib.plugin.interfaces;

public interface StandardInterface extends PluginInterface {
    boolean isOperaterVersion();

    boolean isSoundEnabled();
}
