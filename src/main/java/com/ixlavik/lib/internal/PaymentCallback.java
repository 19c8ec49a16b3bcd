/*
 * Declares an empty callback type with no methods.
 */
package com.ixlavik.lib.internal;

public interface PaymentCallback {
}
