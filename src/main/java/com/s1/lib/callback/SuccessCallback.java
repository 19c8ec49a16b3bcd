/*
 * Two signals: onStart carries no data, and onSuccess carries a text result.
 */
package com.s1.lib.callback;

public interface SuccessCallback {
    void onStart();

    void onSuccess(String result);
}
