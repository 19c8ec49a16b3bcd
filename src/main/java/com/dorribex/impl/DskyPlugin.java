/*
 * Central plugin singleton that wires the SDK together. onInitialize loads string resources and
 * the AccountSession config store. initialize notifies the other plugins, may start a background
 * login, and launches update checks, app init, stats and the promotion ad request. Config fetches
 * cache their results: charge point config in PreferenceStore for a day, game config in
 * MemoryCache, and multi charge point config through MultiChargePointFetcher. Each fetch hands its
 * reply to a dedicated ResultCallback class.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.MemoryCache;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;
import com.s1.lib.plugin.interfaces.PaymentInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.PreferenceStore;
import com.s1.stats.StatsAgent;

import java.util.HashMap;
import java.util.Map;

public class DskyPlugin extends Plugin implements InitializeInterface {
    private static final String CHARGE_POINT_CONFIG_KEY = "skynet_imple_plugin_charge_piont_config_data";
    private static final String CHARGE_POINT_CONFIG_TIME_KEY = "skynet_imple_plugin_charge_piont_config_data_req_time";
    /**
     * Created lazily by getInstance and kept afterwards; the private constructor makes getInstance
     * the only way to obtain it.
     */
    private static DskyPlugin instance;

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long CHARGE_POINT_CACHE_MS = 86400000L;
    private static final String TAG = "SkynetPlugin";
    private AccountSession configStore;
    private ResourceManager resources;

    private DskyPlugin() {
    }

    private void callback(PluginCallback callback, PluginResult2 result) {
        if (callback != null) {
            callback.onHandlePluginResult(result);
        }
    }

    public static DskyPlugin getInstance() {
        if (instance == null) {
            instance = new DskyPlugin();
        }
        return instance;
    }

    private boolean isUseCustomUpdate(Activity activity) {
        // Only a missing or empty value, or "false" in any letter case, turns custom update off;
        // any other value, such as "0" or "no", turns it on.
        String v = AccountSession.getInstance(activity.getApplicationContext()).getConfig("is_use_custom_update");
        if (TextUtils.isEmpty(v) || v.equalsIgnoreCase("false")) {
            return false;
        }
        return true;
    }

    @Override
    public void checkUpdate(Map<String, Object> params, PluginCallback callback) {
        new UpdateHelper(this).checkUpdate(callback);
    }

    @Override
    public void getChargePointConfigInfos(Map<String, String> params, PluginCallback callback) {
        // With a null callback nothing is read or requested.
        if (callback != null) {
            String response = PreferenceStore.getString(CHARGE_POINT_CONFIG_KEY);
            if (response == null || "".equals(response)) {
                rquestChargePointConfig(params, callback);
                return;
            }
            // the stored config is reused for up to one day
            long old = PreferenceStore.getLong(CHARGE_POINT_CONFIG_TIME_KEY);
            long now = System.currentTimeMillis();
            // Example: with old = 1,000,000 and now = 87,399,999, the age is 86,399,999 ms, so the
            // cached response is used. One millisecond later the age reaches 86,400,000 and a
            // fresh request is made. A zero or negative stored time also forces a refetch.
            if (old <= 0 || now - old >= CHARGE_POINT_CACHE_MS) {
                rquestChargePointConfig(params, callback);
                return;
            }
            PluginResult2 result = new PluginResult2(PluginResultCode.OK, response);
            if (callback != null) {
                callback.onHandlePluginResult(result);
            }
        }
    }

    public String getConfig(String key) {
        return this.configStore.getConfig(key);
    }

    @Override
    public Drawable getDrawable(String key) {
        return this.resources.getDrawable(key);
    }

    @Override
    public void getGameConfig(int sourceType, Map<String, String> params, PluginCallback callback) {
        // Game config is served from MemoryCache when present, and GameConfigCallback fills that
        // cache after a successful fetch.
        String memCacheData = MemoryCache.getInstance().get("skynet_plugin_game_config");
        if (TextUtils.isEmpty(memCacheData)) {
            GameConfigCallback cb = new GameConfigCallback(this, callback);
            HashMap<String, Object> p = new HashMap<String, Object>();
            p.put("consumer_key", AccountSession.getInstance().getConsumerKey());
            p.put("channel_id", AccountSession.getInstance().getChannelId());
            p.put("source_type", new StringBuilder(String.valueOf(sourceType)).toString());
            if (params != null) {
                for (String key : params.keySet()) {
                    // Caller entries are added after the fixed fields and can replace them.
                    p.put(key, (String) params.get(key));
                }
            }
            ApiClient.request("GET", "game_config", p, 4353, null, cb);
            return;
        }
        // Cached data is still delivered through post, so both the cached path and the fetched
        // path reach the callback through Plugin.post.
        post(new CachedGameConfigTask(this, callback, memCacheData));
    }

    @Override
    public void getMultiChargePointConfig(final Map<String, Object> params, final PluginCallback callback) {
        new MultiChargePointFetcher().requestMultiChargePoint(this, params, callback);
    }

    @Override
    public String getString(String key) {
        return this.resources.getString(key);
    }

    @Override
    public void initialize(Activity activity, String consumerKey, String channelId, PluginCallback callback, boolean autoLogin) {
        PluginManager instance = PluginManager.getInstance(null);
        // Plugins implementing OnAppInitListener get onAppInit, except payment plugins whose
        // isEnabled returns false; for those, only a warning is logged.
        for (PluginInterface p : instance.getPlugins(OnAppInitListener.class)) {
            if (p instanceof OnAppInitListener) {
                if (!(p instanceof PaymentInterface)) {
                    ((OnAppInitListener) p).onAppInit();
                } else if (((PaymentInterface) p).isEnabled()) {
                    ((OnAppInitListener) p).onAppInit();
                } else {
                    Log.w(TAG, p.getClass().getSimpleName() + " is not enabled");
                }
            }
        }
        if (autoLogin) {
            // With autoLogin, a plugin must be registered under "user". An authorized user is
            // reported at once; otherwise backgroundLoginFromInit is invoked reflectively with the
            // callback.
            UserInterface user = (UserInterface) instance.getPlugin("user");
            if (user.isAuthorized()) {
                if (callback != null) {
                    callback.onHandlePluginResult(user.getSkynetUser());
                }
            } else {
                user.invoke("backgroundLoginFromInit", new Class[]{PluginCallback.class}, new Object[]{callback});
            }
        }
        // Without custom update, an automatic check runs with UpdateManager as its callback; with
        // custom update, the work is done by versionUpdate and versionUpdateCheck when called.
        if (!isUseCustomUpdate(activity)) {
            new UpdateHelper(this).checkUpdate(new UpdateManager(this));
        }
        AppInitializer.requestAppInit();
        // Stats use the account prefix plus an underscore, so a prefix of ab gives ab_, and this
        // is set before init.
        StatsAgent.configure(true, String.valueOf(AccountSession.getInstance().getPrefix()) + "_");
        StatsAgent.init(getApplicationContext(), consumerKey, AccountSession.getInstance().getChannelId());
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("app_key", AccountSession.getInstance().getConsumerKey());
        // The ad type reply is parsed into GameDaControlBean and handled by PromotionAdCallback
        // for the activity passed to initialize.
        ApiClient.request("GET", "promotion/get_game_ad_type", params, 4352, GameDaAction.GameDaControlBean.class, new PromotionAdCallback(activity));
    }

    @Override
    protected void onInitialize(Context context) {
        // Loads the default and en_US string tables from dorribex/impl before any getString call.
        this.resources = new ResourceManager(context);
        // getConfig reads through this AccountSession, so it also depends on onInitialize having
        // run.
        this.configStore = AccountSession.getInstance(context);
        this.resources.addResources("dorribex/impl", "string", new String[]{"values.xml"});
        this.resources.addResources("dorribex/impl", "string-en_US", new String[]{"values.xml"});
        this.resources.load();
    }

    /**
     * Wraps the caller's callback in ChargePointConfigCallback, which stores the reply for the
     * one-day cache before reporting it.
     */
    private void rquestChargePointConfig(Map<String, String> params, PluginCallback callback) {
        ChargePointConfigCallback cb = new ChargePointConfigCallback(this, callback);
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("consumer_key", AccountSession.getInstance().getConsumerKey());
        p.put("channel_id", AccountSession.getInstance().getChannelId());
        p.put("sim_card_type", DeviceInfo.getSimCardType(AccountSession.getInstance().getContext()) + "");
        if (params != null) {
            for (String key : params.keySet()) {
                p.put(key, (String) params.get(key));
            }
        }
        ApiClient.request("GET", "payments/spec_charge_point", p, 4353, null, cb);
    }

    public void requestApi(final String httpMethod, String url, boolean isCache, HashMap<String, Object> params, PluginCallback callback) {
        ResultCallback cb = new DskyCallback(this, callback);
        // isCache picks 4353 instead of 4352 for the fourth argument, and replies go to the caller
        // through DskyCallback.
        ApiClient.request(httpMethod, url, params, isCache ? 4353 : 4352, null, cb);
    }

    @Override
    public void versionUpdate(Map<String, Object> params, PluginCallback callback) {
        // Both update entry points do nothing, and never call back, when custom update is off.
        if (isUseCustomUpdate(AccountSession.getInstance().getCurrentActivity())) {
            new UpdateHelper(this).versionUpdate(callback);
        }
    }

    @Override
    public void versionUpdateCheck(Map<String, Object> params, PluginCallback callback) {
        if (isUseCustomUpdate(AccountSession.getInstance().getCurrentActivity())) {
            new UpdateHelper(this).versionUpdateCheck(callback);
        }
    }
}
