/*
 * ChannelInitListener implements it; both outcomes go on to Whale.initPaySDK with the same
 * arguments.
 */
package com.ixlavik.single.pack.notifier;

public interface InitListener {
    void onSuccess();

    void onFailed(int resCode, String msg);
}
