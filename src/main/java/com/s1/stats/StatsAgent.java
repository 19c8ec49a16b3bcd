package com.s1.stats;

import android.content.Context;

/**
 * The SDK's statistics settings: whether events are kept, the prefix of their names, and the
 * app key and channel they are reported under.
 */
public final class StatsAgent {
    private static boolean enabled;
    private static String prefix = "";
    private static Context context;
    private static String appKey;
    private static String channel;

    private StatsAgent() {
    }

    public static void configure(boolean enable, String eventPrefix) {
        enabled = enable;
        prefix = eventPrefix == null ? "" : eventPrefix;
    }

    public static void init(Context ctx, String key, String channelId) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
        channel = channelId;
    }
}
