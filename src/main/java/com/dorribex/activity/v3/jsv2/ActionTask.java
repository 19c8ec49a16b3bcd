package com.dorribex.activity.v3.jsv2;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.internal.ServerError;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one page action on the main thread. The action is a URI naming the method as its host,
 * with the params as its query: "s1://getUserInfo?data=%7B%22k%22%3A1%7D&callback=onInfo" calls
 * getUserInfo({data={"k":1}, callback=onInfo}). An action that is no page method, or that fails,
 * answers the page's callback with the error ({"err_code":-1,"err_detail":...}).
 */
final class ActionTask implements Runnable {
    private static final String TAG = "ActionTask";
    final WebBaseJs js;
    final String actionUri;

    ActionTask(WebBaseJs js, String actionUri) {
        this.js = js;
        this.actionUri = actionUri;
    }

    @Override
    public void run() {
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            Uri uri = Uri.parse(actionUri);
            for (String name : new String[]{"data", "callback"}) {
                String value = uri.getQueryParameter(name);
                if (value != null) {
                    params.put(name, value);
                }
            }
            js.getJsClass().getMethod(uri.getHost(), Map.class).invoke(js.getJsInterface(), params);
        } catch (Exception e) {
            Log.e(TAG, "action failed: " + actionUri, e);
            js.onJsCallBack(params, new Gson().toJson(new ServerError(-1, "action failed: " + actionUri)));
        }
    }
}
