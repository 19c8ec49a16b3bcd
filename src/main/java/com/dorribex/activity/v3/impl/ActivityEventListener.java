package com.dorribex.activity.v3.impl;

/**
 * Told how a native activity view ended, and what it gave or took. Two generations of this
 * listener are in use: callers use the on- names, an implementer writes either set, and an event
 * whose method it writes in neither set is dropped.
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
    }

    default void putAwards(String extra) {
    }

    default void payMoney(String extra) {
    }

    default void failed(int code, String errMsg) {
    }
}
