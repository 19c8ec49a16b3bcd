/*
 * Keeps the first-purchase gift lists. The constructor starts a background fetch, and a successful
 * raw response replaces the "givens" string in preferences. Each getter parses that string again
 * on every call. Gifts for a product are withheld once onProductPurchased sets its "givens_used_"
 * flag. Until a sync has succeeded, the getters return empty values or an error.
 */
package com.ixlavik.android.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 道具赠品（首次购买的礼包）：从服务器 Paymentprofiles/givens 同步
 * {"givens_id":"..","givens":{"道具标识":[...]}}，保存在偏好 "ixlavik_p" 的 "givens" 中。
 * 道具购买后，它的赠品不再给出。
 */
public class GivensSyncer {
    private final Context context;

    /**
     * Creating the object starts the request. A failed request leaves any earlier stored copy in
     * place.
     */
    public GivensSyncer(Context context) {
        this.context = context;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", IxlavikCache.get().get("game_id"));
        params.put("channel_id", IxlavikCache.get().getChannelId());
        RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/givens", params, 1048576, null, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    prefs().edit().putString("givens", (String) result.getRawMessage()).commit();
                }
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("ixlavik_p", 0);
    }

    /**
     * Empty stored text and unparsable stored text both yield null, which the callers turn into
     * empty answers.
     */
    private JSONObject givens() {
        String json = prefs().getString("givens", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public String getGivensId() {
        JSONObject g = givens();
        // Returns an empty string when nothing is stored or the key is absent.
        return g != null ? g.optString("givens_id") : "";
    }

    /** 道具的赠品（JSON 数组），没有时为 "[]" */
    public String getGivensForProduct(String identifier) {
        JSONObject g = givens();
        // A product already bought, or a null identifier, gets no gifts even if the list names it.
        // For example, after onProductPurchased("sword") this returns "[]" for "sword".
        if (g == null || identifier == null || prefs().getBoolean("givens_used_" + identifier, false)) {
            return "[]";
        }
        JSONObject all = g.optJSONObject("givens");
        Object list = all != null ? all.opt(identifier) : null;
        return list != null ? list.toString() : "[]";
    }

    public void getGivensListForProduct(PluginResultHandler handler) {
        JSONObject g = givens();
        // Answers through the handler synchronously, on the caller's thread.
        if (g == null || g.optJSONObject("givens") == null) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "givens not synced"));
        } else {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, g.optJSONObject("givens").toString()));
        }
    }

    public void onProductPurchased(String identifier) {
        prefs().edit().putBoolean("givens_used_" + identifier, true).commit();
    }
}
