/*
 * Holds the SDK version and a one-time init that copies ConfigInternal.ENV into
 * EnvConfig.environment.
 */
package com.ixlavik.lib.config;

/**
 * SDK 静态配置
 */
public class SdkConfig {
    public static final String SDK_VERSION = "3.0.0";
    private static boolean inited;

    public static synchronized void init() {
        // Later calls do nothing, so changes to ENV after the first init never reach EnvConfig.
        if (!inited) {
            inited = true;
            EnvConfig.environment = ConfigInternal.ENV;
        }
    }
}
