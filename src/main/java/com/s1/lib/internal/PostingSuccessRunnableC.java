/*
 * PostingSuccessRunnable whose callback comes from a PostingCallbackC's owner.owner.callback.
 */
package com.s1.lib.internal;

final class PostingSuccessRunnableC extends PostingSuccessRunnable {
    PostingSuccessRunnableC(PostingCallbackC owner, Object result) {
        super(owner.owner.callback, result);
    }
}
