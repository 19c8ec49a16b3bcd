package com.s1.lib.internal;

final class PostingSuccessRunnableD implements Runnable {
    final PostingCallbackD owner;
    final Object result;

    PostingSuccessRunnableD(PostingCallbackD owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.result(owner.owner.callback, result);
    }
}
