/*
 * A Runnable that stores a callback and a result, and on run passes them to Deliver.result; one
 * constructor reads the callback from a PostingCallback's owner.owner.callback.
 */
package com.s1.lib.internal;

class PostingSuccessRunnable implements Runnable {
    final ResultCallback callback;
    final Object result;

    PostingSuccessRunnable(PostingCallback owner, Object result) {
        this(owner.owner.callback, result);
    }

    PostingSuccessRunnable(ResultCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.result(callback, result);
    }
}
