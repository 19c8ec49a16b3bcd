package com.s1.lib.internal;

final class PostingFailRunnableB implements Runnable {
    final PostingCallbackB owner;
    final Object result;

    PostingFailRunnableB(PostingCallbackB owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.failure(owner.owner.callback, false, result);
    }
}
