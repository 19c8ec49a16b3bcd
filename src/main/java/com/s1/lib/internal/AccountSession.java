/*
 * Keeps one process-wide map of session values, backed by a preferences file and a properties
 * asset. The first context given to getInstance(Context) or init is attached: its application
 * context is stored, the stored preferences fill keys not yet set in memory, and the asset is
 * loaded. Reads look in the map first and fall back to the asset, so in-memory values override
 * configuration. loadData looks up the device ids on ApiClient's executor, then goes on to the
 * main thread. Most getters are aliases over a few keys.
 */
package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.s1.lib.callback.ResultListener;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.DeviceUtils;
import com.s1.lib.utils.UdidUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's session: the values the plugins share (consumer key/secret, tokens, user and game
 * ids, udid/nudid, User-Agent, ...) and the SDK's configuration (asset CONFIG). Values set with
 * put/set/setValue live in memory; save/commit writes them to the preferences, where the next
 * start reads them back. A value not set falls back to the configuration's entry of that name.
 */
public class AccountSession {
    /**
     * Asset path that prepare loads into config; if the file is missing, prepare only logs.
     */
    public static final String CONFIG = "s1/config.properties";
    static final String PREFS = "s1_session";
    private static final String TAG = "AccountSession";
    /**
     * Created lazily under the class lock that both getInstance methods hold.
     */
    private static AccountSession instance;

    private Context context;
    /**
     * Weak, so the static session does not keep an activity alive; it starts empty, so
     * getCurrentActivity returns null instead of failing.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);
    /**
     * Guarded by synchronizing on the map itself. A key may map to null: get then returns null
     * without falling back to config, and save removes that key from the preferences.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Properties config = new Properties();

    /**
     * Told when loadData has the device ids and the User-Agent in the session.
     */
    public interface WhaleDataListener {
        void onComplete();
    }

    private AccountSession() {
    }

    public static synchronized AccountSession getInstance() {
        if (instance == null) {
            instance = new AccountSession();
        }
        return instance;
    }

    /**
     * Only the first non-null context is attached; later contexts, activities included, are
     * ignored here, whereas init updates the current activity. Both methods take the class lock,
     * so the nested getInstance call re-enters it.
     */
    public static synchronized AccountSession getInstance(Context context) {
        AccountSession session = getInstance();
        if (context != null && session.context == null) {
            session.attach(context);
        }
        return session;
    }

    private void attach(Context ctx) {
        // The application context is kept when there is one, so the stored context stays valid
        // after the activity that passed it is gone.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (ctx instanceof Activity) {
            currentActivity = new WeakReference<Activity>((Activity) ctx);
        }
        synchronized (values) {
            // Stored preferences fill only keys missing from memory, so a value put before attach
            // wins over the saved one.
            for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
                if (!values.containsKey(e.getKey())) {
                    values.put(e.getKey(), e.getValue());
                }
            }
        }
        prepare();
    }

    /**
     * Takes the context (an activity becomes the current one).
     */
    public void init(Context ctx) {
        // Attaches on the first call; after that, only an activity changes anything.
        if (context == null) {
            attach(ctx);
        } else if (ctx instanceof Activity) {
            currentActivity = new WeakReference<Activity>((Activity) ctx);
        }
    }

    /**
     * (Re)reads the configuration asset.
     */
    public void prepare() {
        // Before attach there is no asset manager to read from.
        if (context == null) {
            return;
        }
        try {
            InputStream in = context.getAssets().open(CONFIG);
            // Properties.load adds and replaces entries, so a reload keeps keys that are missing
            // from the new file.
            config.load(in);
            in.close();
        } catch (Exception e) {
            Log.i(TAG, "no " + CONFIG);
        }
    }

    /**
     * Works out the udid and nudid off the main thread, then builds the User-Agent (on the main
     * thread) and tells the listener.
     */
    public void loadData(final Context ctx, final WhaleDataListener listener) {
        // init runs first so that context is set before the background task reads it.
        init(ctx);
        ApiClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String udid = DeviceUtils.getUdid(context);
                final String nudid = UdidUtils.getNudid(context);
                // Hops to the main looper, so UserAgentCallback is created and run on the main
                // thread with the ids computed above.
                ApiClient.callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new UserAgentCallback(AccountSession.this, context, udid, new ResultListener() {
                            @Override
                            public void onSuccess() {
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }
                        }).onSuccess(nudid);
                    }
                });
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Lookup order: a key present in memory, even as null, wins; otherwise the asset's entry is
     * used. E.g. values {channel_id: 7} give 7; with no such key and channel_id=3 in the asset,
     * the result is "3".
     */
    public Object get(String key) {
        synchronized (values) {
            if (values.containsKey(key)) {
                return values.get(key);
            }
        }
        return config.getProperty(key);
    }

    /**
     * Any stored type becomes text: Integer 5 gives "5" and Boolean false gives "false"; a missing
     * key gives null.
     */
    public String getValue(String key) {
        Object v = get(key);
        return v == null ? null : String.valueOf(v);
    }

    public String getString(String key) {
        return getValue(key);
    }

    public Object getExtra(String key) {
        return get(key);
    }

    /**
     * Memory only; nothing reaches the preferences until save or commit.
     */
    public void put(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
    }

    /**
     * set, setValue and putValue are plain aliases of put.
     */
    public void set(String key, Object value) {
        put(key, value);
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    /**
     * Writes the values to the preferences (strings, booleans and numbers keep their type).
     */
    public void save() {
        // Without an attached context there is no preferences file, so values stay in memory only.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        synchronized (values) {
            // Every key in memory is written, including those read from the preferences at attach.
            // Types other than Boolean, Integer, Long and Float are stored as String.valueOf, so a
            // Double 1.5, for example, comes back on the next start as the String "1.5".
            for (Map.Entry<String, Object> e : values.entrySet()) {
                Object v = e.getValue();
                if (v == null) {
                    editor.remove(e.getKey());
                } else if (v instanceof Boolean) {
                    editor.putBoolean(e.getKey(), (Boolean) v);
                } else if (v instanceof Integer) {
                    editor.putInt(e.getKey(), (Integer) v);
                } else if (v instanceof Long) {
                    editor.putLong(e.getKey(), (Long) v);
                } else if (v instanceof Float) {
                    editor.putFloat(e.getKey(), (Float) v);
                } else {
                    editor.putString(e.getKey(), String.valueOf(v));
                }
            }
        }
        // apply updates the in-memory preferences at once and writes the file in the background.
        editor.apply();
    }

    /**
     * Same as save, so it also writes with apply, not with SharedPreferences.commit.
     */
    public void commit() {
        save();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Null when no activity was given or when it has been garbage collected.
     */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    /**
     * Asset entries only: values put in the session do not show here, unlike getValue.
     */
    public String getConfig(String key) {
        return config.getProperty(key);
    }

    public String getConfigValue(String key) {
        return getConfig(key);
    }

    public String getConsumerKey() {
        return getValue("consumer_key");
    }

    public String getAppKey() {
        return getConsumerKey();
    }

    public String getConsumerSecret() {
        return getValue("consumer_secret");
    }

    public String getChannelId() {
        return getValue("channel_id");
    }

    public String getChannel() {
        return getChannelId();
    }

    public String getUdid() {
        return getValue("udid");
    }

    public String getNudid() {
        return getValue("nudid");
    }

    /**
     * Null until a context is attached.
     */
    public String getDeviceId() {
        return context == null ? null : DeviceInfo.getDeviceId(context);
    }

    public String getUserId() {
        return getValue("Userid");
    }

    public String getGameId() {
        return getValue("Gameid");
    }

    public String getAccountName() {
        return getValue("Username");
    }

    public String getAccountToken() {
        return getValue("access_token");
    }

    public String getSdkVersion() {
        String v = getValue("sdk_version");
        // "1.0" when neither the session nor the asset has sdk_version.
        return v != null ? v : "1.0";
    }

    public String getPrefix() {
        return getValue("prefix");
    }

    /**
     * True unless the SDK runs against the official servers.
     */
    public boolean isSandbox() {
        // Reads the static DebugConfig environment, not a session value.
        return com.s1.lib.config.DebugConfig.environment != com.s1.lib.config.DebugConfig.ENV_OFFICIAL;
    }
}
