/*
 * PostingFailRunnable whose callback comes from a PostingCallbackB's owner.owner.callback.
 */
package com.s1.lib.internal;

final class PostingFailRunnableB extends PostingFailRunnable {
    PostingFailRunnableB(PostingCallbackB owner, Object result) {
        super(owner.owner.callback, result);
    }
}
