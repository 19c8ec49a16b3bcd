package com.dorribex.jo.api;

import android.app.Activity;

import java.util.Map;

/**
 * The operating plugin ("operating"): the H5 operating pages (activities box) and the requests
 * they make.
 */
public interface OperatingInterface {
    void get(String path, Map<String, Object> params, GetListener listener);

    void showActivitiesBoxView(Activity activity, String url, Map<String, Object> params, ActivitiesBoxListener listener);

    interface GetListener {
        void onNotify(Object data);

        void onError(int errcode, String errMsg);
    }

    /**
     * The page's answer: done (with its data), failed, or the player went back to the game.
     */
    interface ActivitiesBoxListener {
        void onComplete(Object data);

        void onError(int errcode, String errMsg);

        void onReturnGame();
    }
}
