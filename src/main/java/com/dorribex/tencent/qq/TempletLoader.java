/*
 * Finds one QQ share template by identifier. It searches the config JSON held in MemoryCache under
 * NODE first, and asks the server only when that text is missing or has no match, with
 * TempletCallback answering the caller.
 */
package com.dorribex.tencent.qq;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.google.gson.Gson;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.MemoryCache;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.List;

/**
 * Finds a QQ share template by its identifier: in the template config cached for a day, else in
 * the one the server gives (TempletCallback).
 */
final class TempletLoader {
    static final String NODE = "SnsShare/tpl_config";

    private TempletLoader() {
    }

    static void loadTemplet(String identifier, PluginCallback callback) {
        String cached = MemoryCache.getInstance().get(NODE);
        if (cached != null) {
            // The cached text is the JSON form that QQTemplet.toString writes, so Gson reads it
            // back before the search.
            QQTemplet.Templet templet = findTemplet(new Gson().fromJson(cached, QQTemplet.class).result, identifier);
            if (templet != null) {
                callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, templet));
                return;
            }
        }
        ApiClient.request("GET", NODE, null, 0x101, QQTemplet.class, new TempletCallback(callback, identifier));
    }

    static QQTemplet.Templet findTemplet(List<QQTemplet.Templet> templets, String identifier) {
        if (templets != null) {
            for (QQTemplet.Templet templet : templets) {
                // The first match wins. Templates with a null identifier are skipped, and a null
                // identifier argument matches nothing.
                if (templet.identifier != null && templet.identifier.equals(identifier)) {
                    return templet;
                }
            }
        }
        return null;
    }
}
