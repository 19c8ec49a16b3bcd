/*
 * Stand-in for China Mobile's music billing SDK (com.cmsc.cmmusic), an operator billing service
 * that can't be had here. It is not the real SDK: initCmmEnv sets the environment up after
 * initSDK, and an exclusive order is never charged (a code other than "000000") unless a test has
 * set paid (code "000000"). Answers go to the callback the caller gives.
 */
package com.cmsc.cmmusic.init;

import android.content.Context;

public class InitCmmInterface {
    private static Context sdkContext;
    private static boolean envReady;

    public static void initSDK(Context context) {
        sdkContext = context.getApplicationContext();
    }

    public static boolean initCheck(Context context) {
        return envReady;
    }

    public static void initCmmEnv(Context context) {
        if (sdkContext == null) {
            throw new IllegalStateException("initSDK first");
        }
        envReady = true;
    }

    public static void exitApp(Context context) {
        sdkContext = null;
        envReady = false;
    }
}
