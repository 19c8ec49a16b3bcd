package com.dorribex.jo.api;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

import java.util.List;
import java.util.Map;

/**
 * The in-game activity plugin ("activity_h5"): activity pages and native activity views, and the
 * activity data the game asks for. Data results reach the PluginCallback as JSON text.
 */
public interface ActivityV3Interface {

    /** How a native activity view ended, and what it gave or took. */
    interface ActivityV3Callback {
        void onExit();

        void onPutAwards(String awardsInfos);

        void onPayMoney(String gameMoneys);

        void onFailed(int errorCode, String failedReason);
    }

    /** How an activity page ended, and what it gave or took. */
    interface ActivityH5Callback {
        void returnToGame(String customEventId, int resultCode);

        void onPutAwards(String awardsInfos);

        void onPayMoney(String gameMoneys);

        void onFailed(String customEventId, int errorCode, String failedReason);
    }

    void getActiveInfo(String activityTag, Map<String, Object> params, PluginCallback callback);

    void getActivityExtraInfo(int activityId, Map<String, Object> params, PluginCallback callback);

    void getActivityList(Map<String, String> params, PluginCallback callback);

    void getGiftBagPushConfig(Map<String, Object> params, PluginCallback callback);

    void getUserInfo(int activityId, Map<String, Object> params, PluginCallback callback);

    void postUserInfo(int activityId, Map<String, Object> params, PluginCallback callback);

    void postUserInfo(Activity activity, int activityId, Map<String, Object> params, PluginCallback callback);

    void postUserInfoV2(int activityId, Map<String, Object> params, PluginCallback callback);

    void queryUserGameData(List<String> keys, PluginCallback callback);

    void reportUserGameData(String type, Map<String, String> params, PluginCallback callback);

    void showActivityView(Activity activity, int activityId, ActivityV3Callback callback);

    void showActivityView(Activity activity, int activityId, int ticketNum, ActivityV3Callback callback);

    void showActivityViewV2(Activity activity, int activityId, Map<String, Object> extraParams, ActivityH5Callback callback);

    void showActivityView(Activity activity, int activityId, Map<String, Object> extraParams, ActivityH5Callback callback, int jsversion);
}
