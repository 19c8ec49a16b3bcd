package com.s1.lib.internal;

/**
 * One ApiClient request's result type, flags and callback.
 */
final class ApiRequestD {
    final Object resultType;
    final int flags;
    final ResultCallback callback;

    ApiRequestD(Object resultType, int flags, ResultCallback callback) {
        this.resultType = resultType;
        this.flags = flags;
        this.callback = callback;
    }

    ApiRequestD(Object resultType, ResultCallback callback) {
        this(resultType, 0, callback);
    }
}
