/*
 * Marks payment plugins and lets each one report whether it is enabled.
 */
package com.ixlavik.lib.plugin.interfaces;

public interface PaymentInterface extends PluginInterface {
    boolean isEnabled();
}
