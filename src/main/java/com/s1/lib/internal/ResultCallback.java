package com.s1.lib.internal;

/**
 * The outcome of an ApiClient request, delivered on the main thread.
 */
public interface ResultCallback {
    void onSuccess(Object result);

    void onFail(ServerError error);
}
