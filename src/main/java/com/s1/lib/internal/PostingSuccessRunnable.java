package com.s1.lib.internal;

final class PostingSuccessRunnable implements Runnable {
    final PostingCallback owner;
    final Object result;

    PostingSuccessRunnable(PostingCallback owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.result(owner.owner.callback, result);
    }
}
