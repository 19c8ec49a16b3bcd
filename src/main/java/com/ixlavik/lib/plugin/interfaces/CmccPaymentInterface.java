/*
 * Payment plugin contract that adds an activation flag looked up by code.
 */
package com.ixlavik.lib.plugin.interfaces;

public interface CmccPaymentInterface extends PaymentInterface {
    boolean getActivateFlag(String cmCode);
}
