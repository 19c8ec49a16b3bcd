package com.s1.lib.net;

/**
 * How many times in all a request is sent when no reply comes.
 */
public class RetryPolicy {
    public final int maxAttempts;

    public RetryPolicy(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }
}
