/*
 * Each request method adds the game_type config as auth_game_type, sends a background GET and
 * passes the reply to a callback. The status and unsign callbacks, CreateOrderCallback and the
 * plugin then write the flag through saveSignState, and pay reads it back through isSigned.
 * getInstance creates a shared instance without locking, and the static methods need none.
 */
package com.ixlavik.android.wechat.fast;

import android.content.SharedPreferences;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Server requests for the WeChat withholding agreement, plus the local signed flag kept in the
 * "ixlavik_p" preferences.
 */
public final class WechatSignManager {
    /**
     * The key is a mutable static, so reassigning it would make isSigned and saveSignState read
     * and write a different entry.
     */
    public static String PREF_KEY_WECHAT_FAST = "iswechatfast";
    private static WechatSignManager instance = null;
    private String TAG = "RequestToolsWechat";

    private WechatSignManager() {
    }

    public static WechatSignManager getInstance() {
        if (instance == null) {
            instance = new WechatSignManager();
        }
        return instance;
    }

    /**
     * Unlike requestSignArgs, it also sends product_id and takes any callback. The plugin passes
     * one that opens the returned sign URL.
     */
    public static void requestSignArguments(String productId, RequestCallback callback) {
        HashMap hashMap = new HashMap();
        hashMap.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        hashMap.put("product_id", productId);
        RequestExecutor.makeRequestInBackground("GET", "wx_sign_client_arguments", hashMap, 1052929, String.class, callback);
    }

    public static void saveSignState(String key, boolean value) {
        // commit stores the value before returning, so an isSigned call made right after sees it.
        SharedPreferences.Editor edit = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Reads the flag, which is false when it was never saved. On a fresh install the user counts
     * as unsigned until a status query or a successful order sets it.
     */
    public static boolean isSigned() {
        return IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).getBoolean(PREF_KEY_WECHAT_FAST, false);
    }

    /**
     * Sends no product_id, and its callback reports OK without reading the reply, so no sign URL
     * is opened from this path.
     */
    private void requestSignArgs(PluginResultHandler pluginResultHandler) {
        HashMap hashMap = new HashMap();
        hashMap.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        RequestExecutor.makeRequestInBackground("GET", "wx_sign_client_arguments", hashMap, 1052929, String.class, new SignArgumentsCallback(this, pluginResultHandler));
    }

    public final void requestUnsign(PluginResultHandler pluginResultHandler) {
        HashMap hashMap = new HashMap();
        hashMap.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        // The outcome is handled by UnsignCallback, which clears the signed flag on success.
        RequestExecutor.makeRequestInBackground("GET", "wx_unsign_agreement", hashMap, 1052929, String.class, new UnsignCallback(this, pluginResultHandler));
    }

    public final void querySignStatus(PluginResultHandler pluginResultHandler) {
        HashMap hashMap = new HashMap();
        hashMap.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        // The outcome is handled by SignStatusCallback, which rewrites the signed flag on every
        // result.
        RequestExecutor.makeRequestInBackground("GET", "wx_sign_status_query", hashMap, 1052929, String.class, new SignStatusCallback(this, pluginResultHandler));
    }
}
