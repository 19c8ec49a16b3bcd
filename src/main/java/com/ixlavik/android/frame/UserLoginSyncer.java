/*
 * After login, fetches payments/owned for the cached game and player; the reply is a JSON array of
 * item identifiers. Each identifier is added to the "purchased" string set in the "ixlavik_p"
 * preferences. Any known Item with that identifier is also marked owned in memory.
 */
package com.ixlavik.android.frame;

import android.content.SharedPreferences;

import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 登录后同步玩家已拥有的道具（payments/owned 回复道具标识的数组），记为已购买并已拥有
 */
public class UserLoginSyncer {
    public static void sync() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", IxlavikCache.get().get("game_id"));
        params.put("player_id", IxlavikCache.get().get("user_id"));
        RequestExecutor.makeRequestInBackground("GET", "payments/owned", params, 1048577, null, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() != PluginResult.Status.OK) {
                    return;
                }
                try {
                    JSONArray owned = new JSONArray((String) result.getRawMessage());
                    SharedPreferences prefs = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0);
                    // The set from getStringSet is copied before it is changed, because Android
                    // requires that returned instance to stay unmodified. Adding to the copy keeps
                    // ids already stored, and duplicates collapse.
                    Set<String> purchased = new HashSet<String>(prefs.getStringSet("purchased", new HashSet<String>()));
                    for (int i = 0; i < owned.length(); i++) {
                        purchased.add(owned.getString(i));
                        // Identifiers that match none of PaymentPlugin's items are still recorded
                        // as purchased.
                        Item item = PaymentPlugin.getInstance().findItemByIdentifier(owned.getString(i));
                        if (item != null) {
                            item.isOwned = true;
                        }
                    }
                    // The set is written only after the whole array is read. A bad element throws
                    // to the catch and nothing is saved, though items marked owned before it stay
                    // marked.
                    prefs.edit().putStringSet("purchased", purchased).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
