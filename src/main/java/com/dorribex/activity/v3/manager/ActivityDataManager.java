package com.dorribex.activity.v3.manager;

import com.dorribex.activity.v3.cache.ActivityCache;
import com.dorribex.activity.v3.impl.ActivityApi;
import com.dorribex.activity.v3.request.ActivityRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;

import java.util.Map;

/**
 * The activities the game may show: fetched from the server (each answer kept in ActivityCache)
 * and looked up by id.
 */
public class ActivityDataManager {

    /**
     * Keeps a list answer's activities, then hands the answer on.
     */
    private static ResultCallback keeping(final ResultCallback callback) {
        return new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    ActivityCache.put(String.valueOf(result));
                } catch (RuntimeException e) {
                    callback.onFail(new ServerError(-1, String.valueOf(result)));
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFail(ServerError error) {
                callback.onFail(error);
            }
        };
    }

    public static void getActivityList(Map<String, String> params, ResultCallback callback) {
        ActivityRequest.getActivityList(params, keeping(callback));
    }

    /**
     * The activities shown at one entrance of the game (its tag).
     */
    public void getActiveInfo(String activityTag, ResultCallback callback) {
        ActivityRequest.getActiveInfo(activityTag, keeping(callback));
    }

    /** The activity's JSON (an ActivityContent), or null when it is not known. */
    public static String getActivityContent(int activityId) {
        return ActivityCache.getActivityContentJson(activityId);
    }

    public static boolean hasActivity(int activityId) {
        return getActivityContent(activityId) != null;
    }

    /** How the activity is shown (an award bag, the wish pool, a page). */
    public static String getActivityType(int activityId) {
        return field(activityId, "type");
    }

    /** The activity's event key (e.g. a ranking's). */
    public static String getActivityKey(int activityId) {
        return field(activityId, "key");
    }

    private static String field(int activityId, String name) {
        String content = getActivityContent(activityId);
        if (content == null) {
            return null;
        }
        JsonObject activity = JsonParser.parseString(content).getAsJsonObject();
        return activity.has(name) ? activity.get(name).getAsString() : null;
    }

    /**
     * The native view of the award-bag types; null for a type shown otherwise.
     */
    public static ActivityApi getActivityApi(String type) {
        if ("tencent_awards_bag".equals(type) || "yyb_lucky_draw_awards".equals(type) || "sim_type_bag".equals(type)) {
            return new ActivityApi();
        }
        return null;
    }
}
