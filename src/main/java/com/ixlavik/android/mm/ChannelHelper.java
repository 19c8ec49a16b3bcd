/*
 * Caches the MM channel id from the pay channel store in a static field, and getChannelId loads it
 * lazily when given a context.
 */
package com.ixlavik.android.mm;

import android.content.Context;

import com.ixlavik.lib.internal.PayChannelStore;

/**
 * MM 渠道号：assets/ixlavik/channel.properties 中的 "mm_channel"，init 时读入
 */
public class ChannelHelper {
    private static String channelId;

    public static void init(Context context) {
        channelId = PayChannelStore.getInstance(context).getValue("mm_channel");
    }

    public static String getChannelId(Context context) {
        // If the store yields null, channelId stays null, so every later call with a context reads
        // the store again.
        if (channelId == null && context != null) {
            init(context);
        }
        return channelId;
    }
}
