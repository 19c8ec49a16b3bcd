/*
 * A Runnable that stores a callback and a result, and on run passes them to Deliver.failure with
 * the auth-error flag always false.
 */
package com.s1.lib.internal;

class PostingFailRunnable implements Runnable {
    final ResultCallback callback;
    final Object result;

    PostingFailRunnable(PostingCallback owner, Object result) {
        this(owner.owner.callback, result);
    }

    PostingFailRunnable(ResultCallback callback, Object result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        Deliver.failure(callback, false, result);
    }
}
