/*
 * Loads key/value settings once from an asset and serves them through static lookups. The asset is
 * read as a JSON array of encrypted strings. Each string is decrypted with the built-in key, the
 * pieces are joined, and the result is URL-decoded as UTF-8 and parsed as a JSON object. If any
 * step throws, the raw asset text is parsed as a plain JSON object instead.
 */
package com.dorribex.jo.b;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.util.DesUtil;
import com.s1.lib.util.StreamUtil;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide key/value settings read from the asset dorribex/jo_config.txt. Every value is stored
 * as a string.
 */
public final class JoConfig {
    // Key used to decrypt the entries of jo_config.txt
    private static StringBuilder keyBuilder = new StringBuilder();

    static {
        keyBuilder.append("CONFIG_KEY_PLACEHOLDER");
    }

    /**
     * Filled only by loadConfig. While it stays empty, each loadConfig call reads the asset again.
     */
    private static Map<String, Object> configMap = new HashMap();

    public static Object getValue(String paramString) {
        return configMap == null ? null : configMap.get(paramString);
    }

    private static String getText(String key) {

        // Unlike getValue, a missing key yields the text "null" rather than null, because
        // String.valueOf(Object) formats null that way.
        return configMap == null ? null : String.valueOf(configMap.get(key));
    }

    public static void loadConfig(Context context) {
        // Once the map holds any entry, later calls return at once. A file that yields no entries
        // is read again on the next call.
        if (configMap == null || configMap.isEmpty()) {
            String content = "";
            try {
                InputStream is = context.getAssets().open("dorribex/jo_config.txt");
                content = StreamUtil.readString(is);
                if (!TextUtils.isEmpty(content)) {
                    StringBuffer stringBuffer = new StringBuffer();
                    JSONArray array = new JSONArray(content);
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        String tmp = array.getString(i);
                        // Each element is decrypted on its own, so the plain text is the decrypted
                        // pieces joined in array order.
                        stringBuffer.append(DesUtil.decrypt(keyBuilder.toString(), tmp));
                    }
                    String decoded = URLDecoder.decode(stringBuffer.toString(), "utf-8");
                    if (DebugConfig.DEBUG) {
                        Log.i("DES", "jo_config.txt content:" + decoded);
                    }
                    JSONObject jsonObject = new JSONObject(decoded);
                    Iterator<String> keys = jsonObject.keys();
                    Map<String, Object> map = configMap;
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        // getString converts non-string JSON values, so a number 5 is stored as
                        // "5".
                        map.put(key, jsonObject.getString(key));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();

                // Fall back to reading the file as plain JSON
                try {
                    // Here content holds whatever was read before the failure. If the asset could
                    // not be read, this parse also fails and the map is left unchanged.
                    JSONObject jSONObject = new JSONObject(content);
                    Iterator<String> keys = jSONObject.keys();
                    Map<String, Object> map = configMap;
                    while (keys.hasNext()) {
                        Object key = keys.next().toString();
                        map.put(String.valueOf(key), jSONObject.getString(String.valueOf(key)));
                    }


                }catch (JSONException e1){
                    e1.printStackTrace();
                }
            }


        }
    }

}
