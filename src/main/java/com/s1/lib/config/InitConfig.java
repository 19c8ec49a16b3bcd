package com.s1.lib.config;

/**
 * The reply of app/init.
 */
public class InitConfig {
    public boolean fake;
}
