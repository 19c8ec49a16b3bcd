/*
 * A static wrapper over the "competition_sdk" preferences file. init must run first, because every
 * getter and setter uses the stored instance and throws NullPointerException before it is set.
 */
package com.zl.bulogame.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's settings, kept in one SharedPreferences file. */
public class PreferenceModel {
	private static SharedPreferences mPrefs;

	public static void init(Context context) {
		// Uses the application context, so the static field keeps no Activity alive.
		mPrefs = context.getApplicationContext().getSharedPreferences("competition_sdk", Context.MODE_PRIVATE);
	}

	public static void putBoolean(String key, boolean value) {
		// commit writes synchronously, so this call blocks on disk I/O until the value is saved.
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public static void putInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public static void putString(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public static void remove(String key) {
		mPrefs.edit().remove(key).commit();
	}
}
