package com.dorribex.activity.v3.impl;

/**
 * Told how a native activity view ended, and what it gave or took. Two generations of this
 * listener are in use: an implementer writes one set of names and the other set reaches it.
 */
public interface ActivityEventListener {
    default void onExit() {
        exit();
    }

    default void onPutAwards(String awardsInfos) {
        putAwards(awardsInfos);
    }

    default void onPayMoney(String gameMoneys) {
        payMoney(gameMoneys);
    }

    default void onFailed(int errorCode, String failedReason) {
        failed(errorCode, failedReason);
    }

    default void exit() {
        onExit();
    }

    default void putAwards(String extra) {
        onPutAwards(extra);
    }

    default void payMoney(String extra) {
        onPayMoney(extra);
    }

    default void failed(int code, String errMsg) {
        onFailed(code, errMsg);
    }
}
