package com.s1.lib.internal;

final class PostingFailRunnableC implements Runnable {
    final PostingCallbackC owner;
    final Object result;

    PostingFailRunnableC(PostingCallbackC owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.failure(owner.owner.callback, false, result);
    }
}
