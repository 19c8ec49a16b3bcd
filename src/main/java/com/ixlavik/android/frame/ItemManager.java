/*
 * Manages the purchasable items. load() restores the list from the stored "items" JSON.
 * syncItems() fetches a fresh list in the background, stores it, then applies it. Both paths go
 * through setItems, which marks durable items found in the "purchased" set as owned and publishes
 * the first item's pay config. The list field is swapped whole, so lookups iterate a consistent
 * snapshot while a sync replaces it.
 */
package com.ixlavik.android.frame;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 支付道具：登录后从服务器（payments/products）同步，保存在偏好 "ixlavik_p" 的 "items" 中，
 * 启动时从那里载入。已购买的道具记在 "purchased" 中；激活类（type 0）与订阅类（type 2）
 * 道具购买后为已拥有。
 */
public class ItemManager {
    private static final String TAG = "ItemManager";
    private final PaymentPlugin plugin;
    /**
     * The list is only ever replaced as a whole, never changed in place, so readers holding the
     * old reference stay consistent.
     */
    private volatile ArrayList<Item> items = new ArrayList<Item>();

    public ItemManager(PaymentPlugin plugin) {
        this.plugin = plugin;
    }

    private SharedPreferences prefs() {
        return plugin.getApplicationContext().getSharedPreferences("ixlavik_p", 0);
    }

    public void load() {
        setItems(prefs().getString("items", ""));
    }

    private void setItems(String json) {
        ArrayList<Item> list = new ArrayList<Item>();
        if (!TextUtils.isEmpty(json)) {
            try {
                Item[] parsed = new Gson().fromJson(json, Item[].class);
                // The set is read once per parse, so owned flags reflect purchases recorded before
                // this load. Consumable types are never marked owned, even when listed.
                Set<String> purchased = prefs().getStringSet("purchased", new HashSet<String>());
                for (Item item : parsed) {
                    if (purchased.contains(item.product.identifier) && isDurable(item)) {
                        item.isOwned = true;
                    }
                    list.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        items = list;
        // An empty list clears "pay_config" to null in the shared cache.
        IxlavikCache.get().put("pay_config", list.isEmpty() ? null : list.get(0).payConfig);
    }

    private static boolean isDurable(Item item) {
        // Types 0 and 2 count as durable; e.g. a type 1 item is never flagged as owned.
        return item.product.type == 0 || item.product.type == 2;
    }

    public void syncItems() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", IxlavikCache.get().get("game_id"));
        params.put("channel_id", IxlavikCache.get().getChannelId());
        RequestExecutor.makeRequestInBackground("GET", "payments/products", params, 1048577, null, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() != PluginResult.Status.OK) {
                    LogUtil.i(TAG, "sync items failed: " + result.getMessage());
                    return;
                }
                String json = (String) result.getRawMessage();
                // The raw response is stored before it is parsed, so the next load() sees it even
                // if parsing fails here.
                prefs().edit().putString("items", json).commit();
                setItems(json);
            }
        });
    }

    public ArrayList<Item> getItems() {
        // Returns a copy, so callers cannot change the shared list; the Item objects themselves
        // are shared.
        return new ArrayList<Item>(items);
    }

    public Item findByIdentifier(String identifier) {
        for (Item item : items) {
            if (item.product != null && identifier.equals(item.product.identifier)) {
                return item;
            }
        }
        return null;
    }

    public Item findByIndex(int index) {
        // Reads the field once, so the bounds check and get use the same list even if a sync swaps
        // it.
        ArrayList<Item> list = items;
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public Item findByProductType(int type) {
        for (Item item : items) {
            if (item.product != null && item.product.type == type) {
                return item;
            }
        }
        return null;
    }

    public synchronized boolean isPurchased(String identifier) {
        return prefs().getStringSet("purchased", new HashSet<String>()).contains(identifier);
    }

    public synchronized void markPurchased(String identifier) {
        if (identifier == null) {
            return;
        }
        // Copies the stored set before adding to it, because the set returned by getStringSet must
        // not be modified, and a new instance is needed for the change to be saved.
        Set<String> purchased = new HashSet<String>(prefs().getStringSet("purchased", new HashSet<String>()));
        purchased.add(identifier);
        prefs().edit().putStringSet("purchased", purchased).commit();
        Item item = findByIdentifier(identifier);
        if (item != null && isDurable(item)) {
            item.isOwned = true;
        }
    }
}
