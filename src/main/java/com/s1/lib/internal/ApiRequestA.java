package com.s1.lib.internal;

/**
 * One ApiClient request's result type and callback.
 */
class ApiRequestA {
    final Object resultType;
    final ResultCallback callback;

    ApiRequestA(Object resultType, ResultCallback callback) {
        this.resultType = resultType;
        this.callback = callback;
    }
}
