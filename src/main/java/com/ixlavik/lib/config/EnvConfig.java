package com.ixlavik.lib.config;

public class EnvConfig {
    public static String environment = ConfigInternal.ENV;
}
