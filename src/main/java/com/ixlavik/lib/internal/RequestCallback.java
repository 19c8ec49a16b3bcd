/*
 * Callback that RequestExecutor calls on the main thread with either a result or a ServerError.
 */
package com.ixlavik.lib.internal;

public interface RequestCallback {
    void onSuccess(Object object);

    void onFail(ServerError error);
}
