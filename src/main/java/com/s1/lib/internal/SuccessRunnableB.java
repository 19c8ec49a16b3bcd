package com.s1.lib.internal;

final class SuccessRunnableB implements Runnable {
    final ParsedCallbackB owner;
    final Object result;

    SuccessRunnableB(ParsedCallbackB owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.result(owner.owner.callback, result);
    }
}
