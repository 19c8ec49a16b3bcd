/*
 * Reads result.type_id from the JSON text of a successful response. The value stays empty when the
 * text is not JSON or the key is missing, and failed requests are ignored.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;

import org.json.JSONObject;

final class TypeIdCallback implements ResultCallback {
    final UserLoginPlugin plugin;

    TypeIdCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onFail(ServerError error) {
    }

    @Override
    public final void onSuccess(Object response) {
        String typeId = "";
        try {
            // String.valueOf turns a null response into the text "null", which is not a JSON
            // object, so parsing fails and the catch runs.
            JSONObject json = new JSONObject(String.valueOf(response));
            typeId = json.getJSONObject("result").getString("type_id");
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // the parsed type id is not used any further
        TextUtils.isEmpty(typeId);
    }
}
