/*
 * FailureRunnable whose callback is taken from a ParsedCallbackB's owner.owner.callback.
 */
package com.s1.lib.internal;

final class FailureRunnableB extends FailureRunnable {
    FailureRunnableB(ParsedCallbackB owner, boolean isAuthError, Object result) {
        super(owner.owner.callback, isAuthError, result);
    }
}
