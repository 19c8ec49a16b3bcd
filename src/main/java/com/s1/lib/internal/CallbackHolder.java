package com.s1.lib.internal;

/**
 * The callback of a raw request.
 */
final class CallbackHolder {
    final ResultCallback callback;

    CallbackHolder(ResultCallback callback) {
        this.callback = callback;
    }
}
