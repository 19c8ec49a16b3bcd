package com.s1.lib.internal;

/**
 * One ApiClient request's result type, flags and callback.
 */
final class ApiRequestB {
    final Object resultType;
    final int flags;
    final ResultCallback callback;

    ApiRequestB(Object resultType, int flags, ResultCallback callback) {
        this.resultType = resultType;
        this.flags = flags;
        this.callback = callback;
    }

    ApiRequestB(Object resultType, ResultCallback callback) {
        this(resultType, 0, callback);
    }
}
