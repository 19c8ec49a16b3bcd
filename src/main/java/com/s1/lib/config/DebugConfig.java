package com.s1.lib.config;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's debug and server settings. loadConfig reads them from the asset CONFIG
 * (debug, environment, base_url, offline, game_uid_disabled); tests set the fields directly.
 */
public final class DebugConfig {
    public static final String CONFIG = "s1/debug.properties";
    /** environment value of the official (production) servers. */
    public static final int ENV_OFFICIAL = 1;

    /** The debug switch, read under several names. */
    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean enabled = false;
    public static boolean isDebug = false;

    public static int environment = ENV_OFFICIAL;
    /** Where ApiClient nodes are resolved; ends with '/'. */
    public static String BASE_URL = "http://localhost/";
    /** Where the SDK writes its temporary files (e.g. share images). */
    public static String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/s1/";

    private static boolean offline = false;
    private static boolean gameUidDisabled = false;

    private DebugConfig() {
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    private static void setDebug(boolean on) {
        DEBUG = debug = enabled = isDebug = on;
    }

    public static boolean isOfflineMode() {
        return offline;
    }

    public static boolean isTestMode() {
        return offline;
    }

    public static boolean isGameUidDisabled() {
        return gameUidDisabled;
    }

    public static void loadConfig(Context context) {
        Properties p = new Properties();
        try {
            InputStream in = context.getAssets().open(CONFIG);
            p.load(in);
            in.close();
        } catch (Exception e) {
            Log.i("DebugConfig", "no " + CONFIG + ", defaults kept");
            return;
        }
        setDebug(Boolean.parseBoolean(p.getProperty("debug", String.valueOf(DEBUG))));
        environment = Integer.parseInt(p.getProperty("environment", String.valueOf(environment)).trim());
        BASE_URL = p.getProperty("base_url", BASE_URL).trim();
        offline = Boolean.parseBoolean(p.getProperty("offline", String.valueOf(offline)));
        gameUidDisabled = Boolean.parseBoolean(p.getProperty("game_uid_disabled", String.valueOf(gameUidDisabled)));
    }
}
