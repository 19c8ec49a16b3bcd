package com.s1.lib.internal;

final class PostingFailRunnable implements Runnable {
    final PostingCallback owner;
    final Object result;

    PostingFailRunnable(PostingCallback owner, Object result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.failure(owner.owner.callback, false, result);
    }
}
