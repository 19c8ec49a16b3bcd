package com.s1.lib.internal;

final class PostingSuccessRunnableC implements Runnable {
    final PostingCallbackC owner;
    final Object result;

    PostingSuccessRunnableC(PostingCallbackC owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.result(owner.owner.callback, result);
    }
}
