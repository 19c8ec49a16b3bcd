package com.s1.lib.config;

/**
 * The reply of app/init: whether this build is a fake one, and where the genuine one is.
 */
public class InitConfig {
    public boolean fake;
    public String download_url;
}
