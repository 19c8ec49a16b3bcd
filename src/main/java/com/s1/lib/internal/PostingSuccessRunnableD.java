/*
 * PostingSuccessRunnable whose callback comes from a PostingCallbackD's owner.owner.callback.
 */
package com.s1.lib.internal;

final class PostingSuccessRunnableD extends PostingSuccessRunnable {
    PostingSuccessRunnableD(PostingCallbackD owner, Object result) {
        super(owner.owner.callback, result);
    }
}
