package com.s1.lib.internal;

final class FailureRunnable implements Runnable {
    final ParsedCallbackA owner;
    final boolean isAuthError;
    final Object result;

    FailureRunnable(ParsedCallbackA owner, boolean isAuthError, Object result) {
        this.owner = owner;
        this.isAuthError = isAuthError;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.failure(owner.owner.callback, isAuthError, result);
    }
}
