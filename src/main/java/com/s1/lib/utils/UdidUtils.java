package com.s1.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The nudid: a random id made on the first run and kept in the preferences.
 */
public final class UdidUtils {
    static final String PREFS = "s1_udid";

    private UdidUtils() {
    }

    public static synchronized String getNudid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String nudid = prefs.getString("nudid", null);
        if (nudid == null) {
            nudid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("nudid", nudid).apply();
        }
        return nudid;
    }
}
