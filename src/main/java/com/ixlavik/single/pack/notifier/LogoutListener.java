/*
 * LogoutResultListener implements it; only onSuccess reaches the notifer, as onLoginOut.
 */
package com.ixlavik.single.pack.notifier;

public interface LogoutListener {
    void onSuccess();

    void onFailed(int resCode, String msg);
}
