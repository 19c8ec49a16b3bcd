/*
 * Subclass adding nothing to ApiRequestA's result type and callback.
 */
package com.s1.lib.internal;

final class ApiRequestB extends ApiRequestA {
    ApiRequestB(Object resultType, ResultCallback callback) {
        super(resultType, callback);
    }
}
