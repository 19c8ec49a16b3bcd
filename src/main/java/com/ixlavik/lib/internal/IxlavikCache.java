/*
 * Process-wide singleton that holds runtime values, the packaged properties config and the most
 * recent Activity. When get(Context) sees an application context different from the attached one,
 * it reattaches. Reattaching clears the values and config, reloads the properties from assets and
 * copies the saved "ixlavik_cache" preferences back into the values. put and get work in memory
 * only. commit persists only String and Boolean values, so values of other types do not survive a
 * restart.
 */
package com.ixlavik.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.lib.config.SdkConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK 运行期缓存：运行值（put/get）、配置（assets/ixlavik/ixlavik.properties）和当前 Activity。
 * commit() 把字符串与布尔值写入 SharedPreferences "ixlavik_cache"，下次启动时读回。
 */
public class IxlavikCache {
    private static IxlavikCache instance;
    private Context context;
    private Activity currentActivity;
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Properties config = new Properties();

    /**
     * Creates the instance without a context; until get(Context) attaches one, the config is empty
     * and commit does nothing.
     */
    public static synchronized IxlavikCache get() {
        if (instance == null) {
            instance = new IxlavikCache();
        }
        return instance;
    }

    public static synchronized IxlavikCache get(Context context) {
        IxlavikCache cache = get();
        if (context != null) {
            if (context instanceof Activity) {
                cache.currentActivity = (Activity) context;
            }
            Context app = context.getApplicationContext();
            // The context is compared by reference: the first call attaches, and later calls with
            // the same application context keep the existing values.
            if (cache.context != app) {
                cache.attach(app);
            }
        }
        return cache;
    }

    private void attach(Context app) {
        context = app;
        // Reattaching drops in-memory values that were not committed beforehand.
        values.clear();
        config.clear();
        try {
            InputStream in = app.getAssets().open("ixlavik/ixlavik.properties");
            config.load(in);
            in.close();
        } catch (Exception e) {
            // no config shipped: every key reads ""
        }
        // Committed entries are restored here, so a String or Boolean that was put and committed
        // comes back after a restart.
        for (Map.Entry<String, ?> e : app.getSharedPreferences("ixlavik_cache", 0).getAll().entrySet()) {
            values.put(e.getKey(), e.getValue());
        }
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized void commit() {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("ixlavik_cache", 0).edit();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Values of any other type, such as the pay_config map, stay in memory only.
            if (e.getValue() instanceof String) {
                editor.putString(e.getKey(), (String) e.getValue());
            } else if (e.getValue() instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) e.getValue());
            }
        }
        // Keys are only added or overwritten, and nothing is removed from the preferences; commit
        // writes synchronously.
        editor.commit();
    }

    /**
     * 支付方式的计费配置（键为 payConfigKey，如 "weixin"、"mm"），值为文本：支付框架同步道具后把
     * 第一个道具的 payConfig 放入 "pay_config"，从中取该项；没有时为 null
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getPaymentConfig(String key) {
        // For example, a pay_config of {"mm": {"appId": 123}} read with key "mm" gives {"appId":
        // "123"}; a missing or non-map entry gives null.
        Object all = get().get("pay_config");
        Object config = all instanceof Map ? ((Map<String, Object>) all).get(key) : null;
        if (!(config instanceof Map)) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) config).entrySet()) {
            // Each value is turned into text with String.valueOf, and null stays null.
            map.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        return map;
    }

    /** 配置项，未配置时为 "" */
    public String getConfig(String key) {
        return config.getProperty(key, "");
    }

    public Context getApplicationContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getChannelId() {
        Object channel = get("channel_id");
        // A runtime "channel_id" takes precedence over the config entry; the cast throws
        // ClassCastException if a non-String was stored.
        return channel != null ? (String) channel : getConfig("channel_id");
    }

    public String getSdkVersion() {
        return SdkConfig.SDK_VERSION;
    }

    /** 结束当前界面并退出进程 */
    public void destroyActivitiesAndExit(long delay) {
        // finish runs only when an Activity was recorded, but the process is killed in either
        // case.
        if (currentActivity != null) {
            currentActivity.finish();
        }
        // killProcess ends the process at once, so code after this call does not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
