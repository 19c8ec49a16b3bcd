package com.s1.lib.net;

/**
 * A request's retry policy (a type only: no request sets one).
 */
public class RetryPolicy {
}
