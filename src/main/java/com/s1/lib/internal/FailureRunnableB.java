package com.s1.lib.internal;

final class FailureRunnableB implements Runnable {
    final ParsedCallbackB owner;
    final boolean isAuthError;
    final Object result;

    FailureRunnableB(ParsedCallbackB owner, boolean isAuthError, Object result) {
        this.owner = owner;
        this.isAuthError = isAuthError;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.failure(owner.owner.callback, isAuthError, result);
    }
}
