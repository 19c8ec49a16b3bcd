/*
 * Opens one activity on a game screen. The constructor loads and parses the activity's stored
 * content, and show() then chooses how to present it. Three award types and the wish-pool type are
 * handed to the "activity_h5" plugin, and its events are adapted back onto the H5 callback. Every
 * other type is loaded as a web page in an InternalWebView with a JavaScript bridge. Failures and
 * the delegated plugin's events reach the callback through the post* helpers and Task runnables,
 * which run on the UI thread. Several paths clear DskyActivityPlugin's one-view flag.
 */
package com.dorribex.activity.v3;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.dorribex.activity.v3.jsv2.ConmonJsV2;
import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.dorribex.activity.v3.manager.ActivityDataManager;
import com.dorribex.activity.v3.request.ActivityRequest;
import com.dorribex.activity.v3.view.ActivityWebView;
import com.dorribex.jo.api.ActivityV3Interface;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.util.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ActivityInternal {
    /**
     * Host activity that every UI-thread post goes through. When it is null, events and failures
     * are dropped instead of delivered.
     */
    Activity activity;
    ActivityListener listener;
    /**
     * Read each time an event fires, not captured when show() runs, so a later setCallback changes
     * where pending events go.
     */
    ActivityV3Interface.ActivityH5Callback callback;
    /**
     * Set once in the constructor and left null if parsing threw; show() reports a null value as a
     * failure.
     */
    ActivityContent content;

    private final String TAG = "ActivityInternal";
    private int activityId;
    private int pendingCode;

    /**
     * The no-op defaults let a listener override only the events it needs.
     */
    public abstract static class ActivityListener {
        public void onResult(String result, int cancelled) {}
        public void onJsRequest(ConmonJs jsObject, Map<String, Object> params) {}
    }

    /**
     * Each call creates a new JsCallbackBridge tied to this instance and the given browser.
     */
    private ConmonJs.JsListener createJsCallback(ActivityWebView browser) {
        return new JsCallbackBridge(this, browser);
    }

    /**
     * Only JS version 3 and above receives the user game data, on the bridge that can buy
     * (ConmonJsV2); lower versions get the plain bridge without it.
     */
    private WebBaseJs createJsBridge(ActivityWebView browser, String userGameData, int jsVersion) {
        ConmonJs jsObject;
        if (jsVersion >= 3) {
            jsObject = new ConmonJsV2(activity, activityId, content, browser.getWebView()) {
            };
            jsObject.setUserGameData(userGameData);
        } else {
            jsObject = new ConmonJs(activity, activityId, content, browser.getWebView()) {
            };
        }
        // The listener sends JS requests back to this instance and to the browser that hosts the
        // page.
        jsObject.setJsListener(new JsCallbackBridge(this, browser));
        return jsObject;
    }

    /**
     * Content is fetched and parsed right away, so show() uses the activity data as it was at
     * construction, not at show time.
     */
    public ActivityInternal(Activity activity, int activityId, int platformId) {
        this.activityId = activityId;
        this.pendingCode = -1;
        this.activity = activity;
        String type = ActivityDataManager.getActivityContent(activityId);
        parseContent(type);
    }

    /**
     * Gson maps the stored JSON onto ActivityContent. On any exception the error is logged and
     * content stays null, which show() turns into a failure with code -1.
     */
    private void parseContent(String type) {
        try {
            this.content = new Gson().fromJson(type, ActivityContent.class);
        } catch (Exception e) {
            Log.e(TAG, "parser activity content happened exception.");
            e.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order: missing content, then network, then content type. For example,
     * type "gbsg_wishPool" with params {"wishTicketNum": 5} opens the ticket view with 5 tickets,
     * while any type not named below loads h5_url in the web view.
     */
    public final void show(Map<String, Object> params, int jsVersion) {
        // Content that could not be parsed is reported as a failure; no view opens.
        if (content == null) {
            postFailed(callback, "", -1, "see log.");
            // Clearing the flag here lets the next show request through, because no view was
            // opened.
            DskyActivityPlugin.setShowActivityStatus(false);
            return;
        }
        // With no network, the failure carries code -75124 and the localized NETWORK_ERROR text,
        // and is posted directly as a FailedTask.
        if (!DeviceInfo.isNetworkAvailable(activity)) {
            ResourceManager res = ResourceManager.getInstance(activity);
            final String errorString = res.getString("NETWORK_ERROR");
            ActivityV3Interface.ActivityH5Callback mCallback = callback;
            String custom_event_id = content.custom_event_id;
            if (activity != null)
                activity.runOnUiThread(new FailedTask(this, mCallback, custom_event_id, -75124, errorString));
            DskyActivityPlugin.setShowActivityStatus(false);
        } else {
            // The web view is created before the type check, so it also exists on the paths that
            // hand off to another plugin.
            ActivityWebView browser = new InternalWebView(this, activity);
            // A height ratio of zero keeps the default layout; any other value triggers
            // updateLayout().
            if (content.ui_height_pro != 0.0) {
                double ui_height_pro = content.ui_height_pro;
                double ui_height_width_pro = content.ui_height_width_pro;
                DeviceInfo.getScreenHeight(activity);
                browser.updateLayout();
            }
            String type = content.type;
            // content.type must be non-null here, because equals is called on it. These three
            // types open the activity_h5 plugin's view instead of a page.
            boolean needsPutAward = type.equals("tencent_awards_bag") || type.equals("yyb_lucky_draw_awards")
                    || type.equals("sim_type_bag");
            if (needsPutAward) {
                try {
                    // Any exception from the lookup, the cast or the launch lands in the catch
                    // below, which reports code -1 with "see log.".
                    ActivityV3Interface activityView = (ActivityV3Interface) PluginManager.getInstance(null)
                            .getPlugin("activity_h5");

                    activityView.showActivityView(activity, activityId, new ActivityV3Interface.ActivityV3Callback() {
                        @Override
                        public void onExit() {
                            // Leaving the delegated view is reported as returnToGame with result 0
                            // and an empty event id.
                            postReturnToGame(callback, 0, "");
                        }

                        @Override
                        public void onPutAwards(String awardsInfos) {
                            // Reshapes award_list into the prizes form, with each award counted as
                            // one prize. For example,
                            // {"award_list":[{"award_id":7},{"award_id":9}]} becomes
                            // {"prizes":[{"pz_identity":"7","pz_num":1},{"pz_identity":"9","pz_num":1}]}.
                            JsonObject extraParams = new JsonObject();
                            JsonArray prizes = new JsonArray();
                            try {
                                JSONObject awardsObject = new JSONObject(awardsInfos);
                                JSONArray array = awardsObject.getJSONArray("award_list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject awardJson = array.getJSONObject(i);
                                    int awardId = awardJson.getInt("award_id");
                                    String id = String.valueOf(awardId);
                                    JsonObject prize = new JsonObject();
                                    prize.addProperty("pz_identity", id);
                                    prize.addProperty("pz_num", 1);
                                    prizes.add(prize);
                                }
                            } catch (Exception e) {
                                // A malformed entry stops the loop, but the prizes already
                                // collected are still sent. Input that cannot be parsed at all
                                // yields an empty prizes array.
                                e.printStackTrace();
                            }

                            extraParams.add("prizes", prizes);

                            String data = extraParams.toString();
                            postPutAwards(callback, data);
                        }

                        @Override
                        public void onPayMoney(String gameMoneys) {
                            postPayMoney(callback, gameMoneys);
                        }

                        @Override
                        public void onFailed(int errorCode, String errorString) {
                            // Failures carry the content's custom_event_id, unlike exits, which
                            // send an empty id.
                            postFailed(callback, content.custom_event_id, errorCode, errorString);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    ActivityV3Interface.ActivityH5Callback mCallback = callback;
                    final String error_string = "see log.";
                    int error_code = -1;
                    String custom_event_id = content.custom_event_id;
                    if (activity != null)
                        activity.runOnUiThread(new FailedTask(this, mCallback, custom_event_id, error_code, error_string));
                }
                // The flag is cleared as soon as the hand-off is made, whether it succeeded or
                // failed, not when the delegated view closes.
                DskyActivityPlugin.setShowActivityStatus(false);
            } else {
                if (type.equals("gbsg_wishPool")) {

                    try {
                        // Null params fail on get, a missing key fails when the null Integer is
                        // unboxed for the call below, and a non-Integer value fails the cast. All
                        // three are caught and reported with code -1 and "not found wishTicketNum
                        // ".
                        Integer wish_ticket_num = (Integer) params.get("wishTicketNum");
                        ActivityV3Interface activityView = (ActivityV3Interface) PluginManager.getInstance(null)
                                .getPlugin("activity_h5");

                        activityView.showActivityView(activity, activityId, wish_ticket_num, new ActivityV3Interface.ActivityV3Callback() {
                            @Override
                            public void onExit() {
                                postReturnToGame(callback, 0, "");
                            }

                            @Override
                            public void onPutAwards(String awardsInfos) {
                                // Wish-pool awards are forwarded as received, without the prizes
                                // reshaping used for the award types.
                                postPutAwards(callback, awardsInfos);
                            }

                            @Override
                            public void onPayMoney(String gameMoneys) {
                                postPayMoney(callback, gameMoneys);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorString) {
                                postFailed(callback, content.custom_event_id, errorCode, errorString);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ActivityV3Interface.ActivityH5Callback mCallback = callback;
                        final String error_string = "not found wishTicketNum ";
                        int error_code = -1;
                        String custom_event_id = content.custom_event_id;
                        if (activity != null)
                            activity.runOnUiThread(new FailedTask(this, mCallback, custom_event_id, error_code, error_string));
                    }
                    DskyActivityPlugin.setShowActivityStatus(false);
                } else {
                    // The view is logged under the type key from ActivityDataManager before the
                    // page is built.
                    String eventKey = ActivityDataManager.getActivityType(activityId);
                    ActivityDataLogger.getInstance().logViewShown(String.valueOf(activityId), eventKey);
                    String url = content.h5_url;
                    String gameData = null;
                    // gameData holds only the caller's entries, taken before v and sdk_version are
                    // added below. A null or empty map leaves it null.
                    if (params == null) {
                        params = new HashMap<String, Object>();
                    } else if (!params.isEmpty()) {
                        Gson gson = new Gson();
                        gameData = gson.toJson(params);
                    }
                    ConmonJs jsObject;
                    // Version 3 and above gets the V2 bridge carrying gameData, the same choice
                    // createJsBridge makes.
                    if (jsVersion >= 3) {
                        jsObject = new ConmonJsV2(activity, activityId,
                                this.content, browser.getWebView()) {
                        };
                        jsObject.setUserGameData(gameData);
                    } else {
                        jsObject = new ConmonJs(activity, activityId,
                                this.content, browser.getWebView()) {
                        };
                    }
                    jsObject.setJsListener(new JsCallbackBridge(this, browser));

                    // The bridge is registered on the view under the names returned by
                    // getNativeJsInterfaces, so page scripts can call into it once the URL loads.
                    browser.setJsObject(jsObject);
                    browser.addJavascriptInterfaces(jsObject,
                            jsObject.getNativeJsInterfaces());
                    // When the caller passed a map, these puts change that map, so v and
                    // sdk_version remain in it after show() returns.
                    params.put("v", jsVersion);
                    params.put("sdk_version", AccountSession.getInstance().getSdkVersion());
                    if (params != null && params.size() != 0) {
                        String extraStr = "";
                        Gson gson = new Gson();
                        try {
                            // The whole map is sent as one URL-encoded JSON value. For example, a
                            // map serialized as {"v":3} on h5_url "page.html?id=1" adds
                            // "&extra_info=%7B%22v%22%3A3%7D"; without a '?' in the URL the
                            // separator is '?'.
                            extraStr = URLEncoder.encode(gson.toJson(params), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            // If encoding fails, extra_info is appended with an empty value.
                            e.printStackTrace();
                        }
                        if (url.contains("?")) {
                            url += "&extra_info=" + extraStr;
                        } else {
                            url += "?extra_info=" + extraStr;
                        }
                        // When game data is present, version 3 pages also send it to the server as
                        // payinfo, the same request reportPayMoney makes. The reply goes to
                        // ReportGameDataCallback.
                        if (jsVersion >= 3) {
                            if (!TextUtils.isEmpty(gameData)) {
                                Map<String, Object> dparams = new HashMap<String, Object>();
                                dparams.put("game_money", gameData);
                                dparams.put("event_key", "payinfo");
                                ActivityRequest.postUserInfoV2(activityId, dparams, new ReportGameDataCallback(this));
                            }
                        }
                    }
                    String showurlinfo = "show url:" + url;
                    // The final URL is logged only when DebugConfig.DEBUG is set.
                    if (DebugConfig.DEBUG)
                        if (showurlinfo != null) Log.i(TAG, showurlinfo.toString());
                    // Loading comes last, after the bridge is attached, because a WebView exposes
                    // added JavaScript interfaces to pages loaded after them.
                    browser.loadUrl(url, null);
                }
            }
        }
    }

    public final void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    public final void setCallback(ActivityV3Interface.ActivityH5Callback callback) {
        this.callback = callback;
    }

    /**
     * Sends the game money string under event_key "payinfo" for this activity id, and the reply
     * goes to ReportGameDataCallback.
     */
    private void reportPayMoney(String gameMoneys) {
        Map<String, Object> dparams = new HashMap<String, Object>();
        dparams.put("game_money", gameMoneys);
        dparams.put("event_key", "payinfo");
        ActivityRequest.postUserInfoV2(activityId, dparams, new ReportGameDataCallback(this));
    }

    /**
     * Each post helper wraps the event in a Task that runs on the UI thread, so game callbacks run
     * there. With no activity, the event is dropped.
     */
    private void postReturnToGame(ActivityV3Interface.ActivityH5Callback callback, int resultCode, String customEventId) {
        if (activity != null)
            activity.runOnUiThread(new ReturnToGameTask(this, callback, customEventId, resultCode));
    }

    private void postPutAwards(ActivityV3Interface.ActivityH5Callback callback, String awardsInfos) {
        if (activity != null)
            activity.runOnUiThread(new PutAwardsTask(this, callback, awardsInfos));
    }

    private void postFailed(ActivityV3Interface.ActivityH5Callback callback, String customEventId, int errorCode,
                            String errorString) {
        if (activity != null)
            activity.runOnUiThread(new FailedTask(this, callback, customEventId, errorCode, errorString));
    }

    private void postPayMoney(ActivityV3Interface.ActivityH5Callback callback, String gameMoneys) {
        final ActivityV3Interface.ActivityH5Callback mcallback = callback;
        final String mgameMoneys = gameMoneys;
        if (activity != null)
            activity.runOnUiThread(new PayMoneyTask(this, mcallback, mgameMoneys));
    }

    /**
     * Makes the same hand-off as the wish-pool branch of show(), with the same error text. Unlike
     * show(), it leaves the one-view flag as it is.
     */
    private void showWishPoolActivity(Map<String, Object> params) {
        try {
            Integer wish_ticket_num = (Integer) params.get("wishTicketNum");
            ActivityV3Interface activityView = (ActivityV3Interface) PluginManager.getInstance(null)
                    .getPlugin("activity_h5");

            activityView.showActivityView(activity, activityId, wish_ticket_num, new ActivityV3Interface.ActivityV3Callback() {
                @Override
                public void onExit() {
                    postReturnToGame(callback, 0, "");
                }

                @Override
                public void onPutAwards(String awardsInfos) {
                    postPutAwards(callback, awardsInfos);
                }

                @Override
                public void onPayMoney(String gameMoneys) {
                    postPayMoney(callback, gameMoneys);
                }

                @Override
                public void onFailed(int errorCode, String errorString) {
                    postFailed(callback, content.custom_event_id, errorCode, errorString);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ActivityV3Interface.ActivityH5Callback mcallback = callback;
            final String merror_string = "not found wishTicketNum ";
            int error_code = -1;
            String custom_event_id = content.custom_event_id;
            if (activity != null)
                activity.runOnUiThread(new FailedTask(this, mcallback, custom_event_id, error_code, merror_string));
        }
    }

    /**
     * Makes the same hand-off and prizes reshaping as the award-type branch of show(), without
     * touching the one-view flag.
     */
    private void showH5Activity() {
        try {
            ActivityV3Interface activityView = (ActivityV3Interface) PluginManager.getInstance(null)
                    .getPlugin("activity_h5");

            activityView.showActivityView(activity, activityId, new ActivityV3Interface.ActivityV3Callback() {
                @Override
                public void onExit() {
                    postReturnToGame(callback, 0, "");
                }

                @Override
                public void onPutAwards(String awardsInfos) {
                    JsonObject extraParams = new JsonObject();
                    JsonArray prizes = new JsonArray();
                    try {
                        JSONObject awardsObject = new JSONObject(awardsInfos);
                        JSONArray array = awardsObject.getJSONArray("award_list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject awardJson = array.getJSONObject(i);
                            int awardId = awardJson.getInt("award_id");
                            String id = String.valueOf(awardId);
                            JsonObject prize = new JsonObject();
                            prize.addProperty("pz_identity", id);
                            prize.addProperty("pz_num", 1);
                            prizes.add(prize);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    extraParams.add("prizes", prizes);

                    String data = extraParams.toString();
                    postPutAwards(callback, data);
                }

                @Override
                public void onPayMoney(String gameMoneys) {
                    postPayMoney(callback, gameMoneys);
                }

                @Override
                public void onFailed(int errorCode, String errorString) {
                    postFailed(callback, content.custom_event_id, errorCode, errorString);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ActivityV3Interface.ActivityH5Callback mcallback = callback;
            final String merror_string = "see log.";
            int error_code = -1;
            String custom_event_id = content.custom_event_id;
            if (activity != null)
                activity.runOnUiThread(new FailedTask(this, mcallback, custom_event_id, error_code, merror_string));
        }
    }
}
