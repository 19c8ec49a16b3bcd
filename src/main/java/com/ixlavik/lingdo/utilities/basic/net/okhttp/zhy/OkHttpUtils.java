/*
 * Holds the one OkHttpClient and a main-looper handler that RequestCall uses. Each call derives a
 * client from getOkHttpClient with its own timeouts and posts its callbacks through getDelivery,
 * so they run on the main thread. get and post start the request builders.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy;

import android.os.Handler;
import android.os.Looper;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.builder.GetBuilder;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the request builders: one shared OkHttpClient, and the main-thread handler the
 * results are delivered on.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Created lazily on first use with a default client. The method is synchronized so that only
     * one instance is made.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(new OkHttpClient());
        }
        return instance;
    }

    /**
     * Static, and each call returns a fresh builder, so builders share no state.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }
}
