/*
 * Global mutable debug switch, off by default, that any code can change at runtime.
 */
package com.ixlavik.lib.config;

public class DebugConfig {
    public static boolean DEBUG = false;
}
