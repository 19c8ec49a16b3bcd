/*
 * Takes its value from ConfigInternal.ENV when the class is initialised, and SdkConfig.init copies
 * that value again.
 */
package com.ixlavik.lib.config;

public class EnvConfig {
    public static int environment = ConfigInternal.ENV;
}
