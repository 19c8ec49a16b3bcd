package com.ixlavik.single.pack.notifier;

/**
 * A call's answer: its data as text, or an error code and message.
 */
public interface Notifier {
    void onNotify(String data);

    void onError(int code, String msg);
}
