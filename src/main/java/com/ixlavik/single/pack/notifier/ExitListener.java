/*
 * An exit dialog's outcome; ChannelExitListener implements it and relays to Whale.ExitCallback.
 */
package com.ixlavik.single.pack.notifier;

public interface ExitListener {
    void onCanceled();

    void onConfirmed();
}
