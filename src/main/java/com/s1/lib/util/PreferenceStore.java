/*
 * Stores string and long values in the "s1_store" preferences. Each call looks the file up again
 * through AccountSession, so the session must hold a context before any use.
 */
package com.s1.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.AccountSession;

/**
 * The SDK's own preferences, under the session's context.
 */
public final class PreferenceStore {
    static final String PREFS = "s1_store";

    private PreferenceStore() {
    }

    private static SharedPreferences prefs() {
        return AccountSession.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but a read right after still sees the new value
        // from memory.
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
