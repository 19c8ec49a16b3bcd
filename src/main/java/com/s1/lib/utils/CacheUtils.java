/*
 * Each call fetches the "s1_cache" preferences from AccountSession's context; writes and removals
 * use apply, so they reach disk asynchronously.
 */
package com.s1.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.AccountSession;

/**
 * The SDK's key-value store on disk (under the session's context).
 */
public final class CacheUtils {
    static final String PREFS = "s1_cache";

    private CacheUtils() {
    }

    private static SharedPreferences prefs() {
        return AccountSession.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getCache(String key) {
        // Returns null when the key was never put or has since been removed.
        return prefs().getString(key, null);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
