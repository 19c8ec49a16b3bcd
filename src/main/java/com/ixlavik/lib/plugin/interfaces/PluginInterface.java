/*
 * Empty root type that PluginManager checks when it lists plugins by interface.
 */
package com.ixlavik.lib.plugin.interfaces;

public interface PluginInterface {
}
