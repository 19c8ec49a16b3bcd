/*
 * PostingFailRunnable whose callback comes from a PostingCallbackD's owner.owner.callback.
 */
package com.s1.lib.internal;

final class PostingFailRunnableD extends PostingFailRunnable {
    PostingFailRunnableD(PostingCallbackD owner, Object result) {
        super(owner.owner.callback, result);
    }
}
