/*
 * Reads channel data from the app's assets: raw text files, and keys from
 * ixlavik/channel.properties. It works through one cached instance tied to the application
 * context. Both reads open the assets on every call, and any failure comes back as an empty string
 * instead of an exception.
 */
package com.ixlavik.lib.internal;

import android.content.Context;

import com.ixlavik.lib.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.util.Properties;

/**
 * 渠道资料：assets 中的文件，以及 assets/ixlavik/channel.properties 中的键值
 */
public class PayChannelStore {
    private static PayChannelStore instance;
    private final Context context;

    private PayChannelStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PayChannelStore getInstance(Context context) {
        // The store is rebuilt when the caller's application context differs from the stored one,
        // so it follows the latest application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PayChannelStore(context);
        }
        return instance;
    }

    /** assets 文件内容，不存在时为 "" */
    public String readAssetString(String path) {
        try {
            return FileUtils.readStream(context.getAssets().open(path), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public String getValue(String key) {
        Properties p = new Properties();
        try {
            // The properties file is reread and reparsed on each call; a missing file loads no
            // keys, so the default below is returned.
            p.load(new ByteArrayInputStream(readAssetString("ixlavik/channel.properties").getBytes("UTF-8")));
        } catch (Exception e) {
            // empty
        }
        return p.getProperty(key, "");
    }
}
