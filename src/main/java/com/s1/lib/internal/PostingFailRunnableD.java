package com.s1.lib.internal;

final class PostingFailRunnableD implements Runnable {
    final PostingCallbackD owner;
    final Object result;

    PostingFailRunnableD(PostingCallbackD owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.failure(owner.owner.callback, false, result);
    }
}
