/*
 * A Runnable that stores a callback, an auth-error flag and a result, and on run passes all three
 * to Deliver.failure; one constructor reads the callback from owner.owner.callback.
 */
package com.s1.lib.internal;

class FailureRunnable implements Runnable {
    final ResultCallback callback;
    final boolean isAuthError;
    final Object result;

    FailureRunnable(ParsedCallbackA owner, boolean isAuthError, Object result) {
        this(owner.owner.callback, isAuthError, result);
    }

    FailureRunnable(ResultCallback callback, boolean isAuthError, Object result) {
        this.callback = callback;
        this.isAuthError = isAuthError;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.failure(callback, isAuthError, result);
    }
}
