/*
 * Serves as the plugin entry point for activity features and answers the ActivityV3Interface
 * calls. It forwards them to ActivityRequest, ActivityDataManager, the per-type ActivityApi or
 * TicketActivityLauncher, wrapping each PluginCallback in a result adapter. These adapters deliver
 * through onCallback, which posts a PluginResultTask. H5 views are opened by posting a show task,
 * gated by the static activityShowing flag so that requests made while it is set are refused.
 * ActivityInternal and H5CallbackWrapper clear the flag on failure, hand-off or return.
 * onInitialize must run before getResValueByTag, because it loads the shared string resources.
 */
package com.dorribex.activity.v3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.impl.ActivityApi;
import com.dorribex.activity.v3.manager.ActivityDataManager;
import com.dorribex.activity.v3.manager.TicketActivityLauncher;
import com.dorribex.activity.v3.request.ActivityRequest;
import com.dorribex.jo.api.ActivityV3Interface;
import com.google.gson.Gson;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.MemoryCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.utils.CacheUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DskyActivityPlugin extends Plugin implements OnLoginListener, ActivityV3Interface {

    /**
     * Loaded once in onInitialize and shared by all instances; it stays null until then.
     */
    private static ResourceManager resources;
    /**
     * Empty handlers for the H5 callback events plus an onResp hook, for subclasses that need only
     * some of them.
     */
    public static class InternalListener implements ActivityH5Callback {

        @Override
        public void returnToGame(String customEventId, int resultCode) {
        }

        @Override
        public void onPutAwards(String awardsInfos) {
        }

        @Override
        public void onPayMoney(String gameMoneys) {
        }

        @Override
        public void onFailed(String customEventId, int errorCode, String failedReason) {
        }
        public void onResp(Map<String, String> m) {
        }

    }

    private static final String TAG = "SkynetActivityPlugin";

    /**
     * keep 1 activity only
     */
    static boolean activityShowing = false;

    /**
     * For the ranking types, a cached "activity/get_user_info" response is used directly.
     * Otherwise it is fetched first and FetchUserInfoCallback carries on.
     */
    private void addUserInfo(Activity activity, int activityId, Map<String, Object> params, PluginCallback callback) {
        // A non-empty cached reply under this key skips the network fetch.
        String gbsg_url = MemoryCache.getInstance().get("activity/get_user_info");
        if (!TextUtils.isEmpty(gbsg_url)) {
            postUserInfoH5(activity, gbsg_url, activityId, params, callback);
            return;
        }

        ActivityRequest.getUserInfo(activityId, null,
                new FetchUserInfoCallback(this, activity, activityId, params, callback));
    }

    /**
     * Throws NullPointerException if called before onInitialize, because resources is set only
     * there.
     */
    public static String getResValueByTag(String tag) {
        return resources.getString(tag);
    }

    /**
     * For example, makeResp(-5, "no data") returns a JSON object with error_code -5 and msg "no
     * data". A failed put is ignored, and whatever was already added is returned.
     */
    final String makeResp(int errorCode, String s) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_code", errorCode);
            json.put("msg", s);
        } catch (Exception e) {
            // ignore
        }
        return json.toString();
    }

    /**
     * Results are not delivered on the calling thread; they are handed to post() as a
     * PluginResultTask.
     */
    private void onCallback(PluginCallback callback, PluginResult2 result) {
        post(new PluginResultTask(this, callback, result));
    }

    /** The name the result callbacks beside this class reach onCallback by. */
    static void access$100(DskyActivityPlugin plugin, PluginCallback callback, PluginResult2 result) {
        plugin.onCallback(callback, result);
    }

    /**
     * Looks for result.ranking.my.nickname in the user-info reply. A missing level or a parse
     * error leaves name null.
     */
    final void postUserInfoH5(final Activity activity, final String userinfo, final int activityId, final Map<String, Object> params, final PluginCallback callback) {
        String name = null;
        try {
            JSONObject json = new JSONObject(userinfo);
            JSONObject result = json.getJSONObject("result");
            JSONObject ranking = result.getJSONObject("ranking");
            JSONObject my = ranking.getJSONObject("my");
            name = my.getString("nickname");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no nickname, an H5 view opens with JS version 2, passing only the caller's entries
        // whose key is event_key in any case. PostUserInfoCallback receives the original params
        // and activity id to continue from there.
        if (TextUtils.isEmpty(name)) {
            Map<String, Object> userparams = new HashMap<String, Object>();
            if (params != null) {
                for (String _key : params.keySet()) {
                    if (_key.equalsIgnoreCase("event_key")) {
                        userparams.put(_key, params.get(_key));
                    }
                }
            }
            showActivityView(activity, activityId, userparams, new PostUserInfoCallback(this, callback, params, activityId), 2);
        } else {
            // The nickname is written into the caller's map before the V2 post.
            params.put("nickname", name);
            ActivityRequest.postUserInfoV2(activityId, params, new PluginRespResultCallback(this, callback));
        }
    }

    /**
     * Static, so the one-view flag is shared by every plugin instance.
     */
    protected static void setShowActivityStatus(boolean outflag) {
        activityShowing = outflag;
    }

    @Override
    public void getActiveInfo(String activityTag, Map<String, Object> params, PluginCallback callback) {
        // The result string reaches the caller through PluginStringResultCallback.
        new ActivityDataManager().getActiveInfo(activityTag, new PluginStringResultCallback(this, callback));
    }

    @Override
    public void getActivityExtraInfo(int activityId, Map<String, Object> params, PluginCallback callback) {
        ActivityRequest.getActivityExtraInfo(activityId, params, new PluginStringResultCallback(this, callback));
    }

    @Override
    public void getActivityList(Map<String, String> params, PluginCallback callback) {
        // A null callback is logged and the request is not sent.
        if (callback == null) {
            Log.e(TAG, "PluginResultHandler callback object is null");
            return;
        }
        new ActivityDataManager();
        ActivityDataManager.getActivityList(params, new PluginStringResultCallback(this, callback));
    }

    @Override
    public void getGiftBagPushConfig(Map<String, Object> params, PluginCallback callback) {
        PluginStringResultCallback cb = new PluginStringResultCallback(this, callback);
        // Caller values become strings by concatenation, so a null value turns into "null". The
        // fixed keys put after the loop override any caller entry with the same name.
        Map<String, String> reqParam = new HashMap<String, String>();
        if (params != null) {
            for (String key : (params.keySet())) {
                reqParam.put(key, "" + params.get(key));
            }
        }
        reqParam.put("platform", "1");
        reqParam.put("consumer_key", AccountSession.getInstance().getConsumerKey());
        reqParam.put("channel_id", AccountSession.getInstance().getChannelId());
        reqParam.put("sim_type", "" + DeviceInfo.getSimType(AccountSession.getInstance().getContext()));
        String game_version = AccountSession.getInstance().getConfig("game_version");
        reqParam.put("game_version", game_version);
        ApiClient.request("GET", "alert/rule", reqParam, 4353, null,
                5000, cb);

    }

    @Override
    public void getUserInfo(int activity_id, Map<String, Object> params, PluginCallback callback) {
        ActivityRequest.getUserInfo(activity_id, params, new PluginStringResultCallback(this, callback));
    }

    @Override
    protected void onInitialize(Context context) {
        // Only the first call builds the resource table; later calls reuse it.
        if (resources == null) {
            resources = new ResourceManager(context);
            resources.addResources("dorribex/activity/v3",
                    "string", new String[]{"values.xml"});
            resources.load();
        }
        ResourceManager.getInstance(context);
    }



    @Override
    public void onUserLoggedIn(Activity activity) {
        // Copies the logged-in user and game ids into the cache as act_uid and act_gid, where
        // ActivityDataLogger reads them.
        String uid = (String) AccountSession.getInstance().getValue("Userid");
        String gid = (String) AccountSession.getInstance().getValue("Gameid");
        CacheUtils.put("act_uid", uid);
        CacheUtils.put("act_gid", gid);
    }

    @Override
    public void postUserInfo(int activity_id, Map<String, Object> params, PluginCallback callback) {
        ActivityRequest.postUserInfo(activity_id, params, new PluginRespResultCallback(this, callback));
    }

    @Override
    public void postUserInfo(Activity activity, int activityId, Map<String, Object> params, PluginCallback callback) {
        // Only the two ranking keys, compared without regard to case, go through addUserInfo to
        // attach a nickname. Every other activity posts its params unchanged.
        String type = ActivityDataManager.getActivityKey(activityId);
        if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("phb_guobaozhengba")
                || type.equalsIgnoreCase("phb_guobaoleitai"))) {
            addUserInfo(activity, activityId, params, callback);
        } else {
            ActivityRequest.postUserInfoV2(activityId, params, new PluginRespResultCallback(this, callback));
        }
    }

    @Override
    public void postUserInfoV2(int activity_id, Map<String, Object> params, PluginCallback callback) {
        ActivityRequest.postUserInfoV2(activity_id, params, new PluginRespResultCallback(this, callback));
    }

    @Override
    public void queryUserGameData(List<String> keys, PluginCallback callback) {
        if (callback == null) {
            Log.e(TAG, "PluginResultHandler callback object is null");
            return;
        }

    }

    @Override
    public void reportUserGameData(String type, Map<String, String> params, PluginCallback callback) {
        if (callback == null) {
            Log.e(TAG, "PluginResultHandler callback object is null");
            return;
        }
        // Only these two types are forwarded to their ActivityApi; for any other type the callback
        // is not called.
        if (type.equals("tencent_awards_bag") || type.equals("yyb_lucky_draw_awards")) {
            ActivityDataManager.getActivityApi(type).reportUserGameData(type, params,
                    new PluginRespResultCallback(this, callback));
        }
    }

    @Override
    public void showActivityView(Activity activity, final int activityId, ActivityV3Callback callback) {
        // The view is logged before any check, so requests rejected below are logged too.
        String eventKey = ActivityDataManager.getActivityType(activityId);
        ActivityDataLogger.getInstance().logViewShown(String.valueOf(activityId), eventKey);
        if (callback == null) {
            Log.e(TAG, "showActivityView ActivityV3Callback object is null");
            return;
        }
        // Each of the three checks fails with code -5 and the activity_no_found string, delivered
        // directly on the calling thread.
        if (!ActivityDataManager.hasActivity(activityId)) {
            Log.e(TAG, "showActivityView activity on found");
            callback.onFailed(-5, getResValueByTag("activity_no_found"));
            return;
        }
        String activityType = ActivityDataManager.getActivityType(activityId);
        if (TextUtils.isEmpty(activityType)) {
            Log.e(TAG, "showActivityView activityType is null");
            callback.onFailed(-5, getResValueByTag("activity_no_found"));
            return;
        }
        ActivityApi api = ActivityDataManager.getActivityApi(activityType);
        if (api == null) {
            Log.e(TAG, "showActivityView api is null");
            callback.onFailed(-5, getResValueByTag("activity_no_found"));
            return;
        }
        // ActivityV3CallbackProxy wraps the caller's callback before the type's ActivityApi opens
        // the view.
        api.showActivityView(activity, activityId, new ActivityV3CallbackProxy(this, callback));
    }

    @Override
    public void showActivityView(Activity activity, int activityId, int ticketNum, ActivityV3Callback callback) {
        String activityType = ActivityDataManager.getActivityType(activityId);
        ActivityDataLogger.getInstance().logViewShown(String.valueOf(activityId), activityType);
        // Ticket activities skip the per-type ActivityApi lookup and its checks, and go straight
        // to TicketActivityLauncher through ActivityCallbackAdapter.
        new TicketActivityLauncher().show(activity, activityId, ticketNum, new ActivityCallbackAdapter(this, callback));
    }

    @Override
    public void showActivityViewV2(Activity activity, int activityId, Map<String, Object> extraParams, ActivityH5Callback callback) {
        // The V2 entry point opens the H5 view with JS version 3, which gives the page the bridge
        // that carries game data.
        showActivityView(activity, activityId, extraParams, callback, 3);
    }

    @Override
    public void showActivityView(final Activity activity, final int activityId, final Map<String, Object> extraParams, final ActivityH5Callback callback, final int jsversion) {
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "activityId:" + activityId + ",extra:" + new Gson().toJson(extraParams));
        }

        // A second request while a view is open is only logged, and its callback is never called.
        if (activityShowing) {
            Log.e(TAG, "showActivityViewV2 was called.");
        } else {
            activityShowing = true;
            // The flag is set on the calling thread before the task is posted, so a call made
            // right after this one is already refused.
            post(new ShowActivityViewTask(this, activity, activityId, callback, extraParams, jsversion));
        }
    }

    /**
     * Uses the same gate as the callback overload, but results go to an
     * ActivityInternal.ActivityListener through ShowActivityTask. postUserInfoH5 opens its view
     * through this overload.
     */
    public void showActivityView(final Activity activity, final int activityId, final Map<String, Object> extraParams, final ActivityInternal.ActivityListener callback, final int jsversion) {
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "activityId:" + activityId + ",extra:" + new Gson().toJson(extraParams));
        }
        if (activityShowing) {
            Log.e(TAG, "showActivityViewV2 was called.");
        } else {
            activityShowing = true;
            post(new ShowActivityTask(this, activity, activityId, callback, extraParams, jsversion));
        }
    }

}
