/*
 * Each method here sends one activity node through ApiClient: reads go as GET, while user info,
 * events and game data go as POST. Parameters pass through with(), which copies the caller's map
 * and adds one key (activity_id, tag or type), so the caller's map is left as it was. Each answer
 * goes to the callback the caller gives.
 */
package com.dorribex.activity.v3.request;

import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity server's nodes. Every request is the player's (signed with the session's token,
 * a 401 marking the session unauthorized); answers are JSON text.
 */
public class ActivityRequest {
    /**
     * Every node in this class passes this one value, so changing it changes how all of them are
     * sent.
     */
    static final int PLAYER_FLAGS = 4353;

    public static void getActivityList(Map<String, ?> params, ResultCallback callback) {
        ApiClient.request("GET", "activity/list", params, PLAYER_FLAGS, null, callback);
    }

    public static void getActiveInfo(String activityTag, ResultCallback callback) {
        // No map is given, so the tag is the only parameter this request carries.
        ApiClient.request("GET", "activity/active_info", with("tag", activityTag, null), PLAYER_FLAGS, null, callback);
    }

    public static void getActivityExtraInfo(int activityId, Map<String, ?> params, ResultCallback callback) {
        ApiClient.request("GET", "activity/extra_info", of(activityId, params), PLAYER_FLAGS, null, callback);
    }

    public static void getUserInfo(int activityId, Map<String, ?> params, ResultCallback callback) {
        ApiClient.request("GET", "activity/get_user_info", of(activityId, params), PLAYER_FLAGS, null, callback);
    }

    public static void postUserInfo(int activityId, Map<String, ?> params, ResultCallback callback) {
        ApiClient.request("POST", "activity/post_user_info", of(activityId, params), PLAYER_FLAGS, null, callback);
    }

    public static void postUserInfoV2(int activityId, Map<String, ?> params, ResultCallback callback) {
        ApiClient.request("POST", "activity/post_user_info_v2", of(activityId, params), PLAYER_FLAGS, null, callback);
    }

    /**
     * An event of the activity (event_key "join_event", "payinfo", ...): the answer holds the
     * prizes it gave (prizes_get) and what it cost (pay_coins).
     */
    public static void postEvent(int activityId, Map<String, ?> params, ResultCallback callback) {
        ApiClient.request("POST", "activity/post_event", of(activityId, params), PLAYER_FLAGS, null, callback);
    }

    public static void reportUserGameData(String type, Map<String, ?> params, ResultCallback callback) {
        // type goes into a copy of params, and it replaces any type already in params.
        Map<String, Object> all = with("type", type, params);
        ApiClient.request("POST", "activity/report_game_data", all, PLAYER_FLAGS, null, callback);
    }

    /**
     * Every activity-scoped node goes through here, so activity_id is always set on their
     * requests.
     */
    private static Map<String, Object> of(int activityId, Map<String, ?> params) {
        return with("activity_id", activityId, params);
    }

    private static Map<String, Object> with(String key, Object value, Map<String, ?> params) {
        // A null map gives an empty one, so a node may be called without parameters; copying also
        // lets a read-only map be passed, since put only touches the copy.
        Map<String, Object> all = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        // The key is put last, so it wins over the same key in params; for example, params
        // {activity_id: 9} with id 3 sends 3.
        all.put(key, value);
        return all;
    }
}
