/*
 * A bare completion callback with one success signal and no data or error.
 */
package com.s1.lib.callback;

public interface ResultListener {
    void onSuccess();
}
