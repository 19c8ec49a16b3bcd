package com.s1.lib.internal;

final class PostingSuccessRunnableB implements Runnable {
    final PostingCallbackB owner;
    final Object result;

    PostingSuccessRunnableB(PostingCallbackB owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.result(owner.owner.callback, result);
    }
}
