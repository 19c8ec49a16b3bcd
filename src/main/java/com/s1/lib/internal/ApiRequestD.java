/*
 * Subclass adding nothing to ApiRequestA's result type and callback.
 */
package com.s1.lib.internal;

final class ApiRequestD extends ApiRequestA {
    ApiRequestD(Object resultType, ResultCallback callback) {
        super(resultType, callback);
    }
}
