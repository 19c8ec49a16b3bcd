package com.s1.lib.internal;

/**
 * One ApiClient request's result type, flags and callback.
 */
class ApiRequestE {
    final Object resultType;
    final int flags;
    final ResultCallback callback;

    ApiRequestE(Object resultType, int flags, ResultCallback callback) {
        this.resultType = resultType;
        this.flags = flags;
        this.callback = callback;
    }
}
