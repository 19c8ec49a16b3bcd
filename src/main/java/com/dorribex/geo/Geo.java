package com.dorribex.geo;

import android.content.Context;

import com.s1.lib.internal.ApiClient;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "geo" plugin: where the platform places this device (by its address). The answer reaches
 * the callback as the server's JSON, or as ERROR with makeRet's JSON.
 */
public class Geo extends Plugin {

    @Override
    protected void onInitialize(Context context) {
    }

    public void getGeoInfo(PluginCallback callback) {
        ApiClient.request("GET", "geo/location", null, 4352, null, new GeoResultCallback(this, callback));
    }

    /**
     * {"result": result, "code": code, "msg": msg}.
     */
    String makeRet(int result, int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("code", code);
            json.put("msg", msg);
        } catch (JSONException e) {
            // keys and values are plain; nothing to report
        }
        return json.toString();
    }
}
