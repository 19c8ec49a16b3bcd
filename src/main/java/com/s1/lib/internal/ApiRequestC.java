package com.s1.lib.internal;

/**
 * One ApiClient request's result type, flags and callback.
 */
final class ApiRequestC {
    final Object resultType;
    final int flags;
    final ResultCallback callback;

    ApiRequestC(Object resultType, int flags, ResultCallback callback) {
        this.resultType = resultType;
        this.flags = flags;
        this.callback = callback;
    }

    ApiRequestC(Object resultType, ResultCallback callback) {
        this(resultType, 0, callback);
    }
}
