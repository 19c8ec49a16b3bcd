package com.s1.lib.internal;

/**
 * One ApiClient request's result type (a Type that is not a Class), flags and callback.
 */
final class ApiRequestF extends ApiRequestE {
    ApiRequestF(Object resultType, int flags, ResultCallback callback) {
        super(resultType, flags, callback);
    }
}
