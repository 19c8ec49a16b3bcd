/*
 * PostingSuccessRunnable whose callback comes from a ParsedCallbackB's owner.owner.callback.
 */
package com.s1.lib.internal;

final class SuccessRunnableB extends PostingSuccessRunnable {
    SuccessRunnableB(ParsedCallbackB owner, Object result) {
        super(owner.owner.callback, result);
    }
}
