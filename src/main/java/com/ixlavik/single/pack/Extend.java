/*
 * Gives the game one static entry point to extra platform features: payments, version checks,
 * social login and binding, sharing, phone login, H5 activity pages, questionnaires, cloud saves
 * and device-based player lookup. Each method fetches a plugin from the PluginManager singleton by
 * key ("pay", "jo", "weixin", "qq", "user", "operating", "activity_h5") and adapts that plugin's
 * listener to the game's callback, mostly Whale.WhaleCallBack. Most methods test Whale.isDebug
 * first; when it is set, most only show a Whale dialog or tip and skip the plugin. Many calls are
 * queued on Whale.sApiHandler and return before any result, while others call the plugin on the
 * caller's thread.
 */
package com.ixlavik.single.pack;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.single.pack.interfaces.IChannel;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.android.noui.bean.Account;
import com.dorribex.impl.DskyPlugin;
import com.dorribex.jo.api.ActivityV3Interface;
import com.dorribex.jo.api.ChannelApi;
import com.dorribex.jo.api.ChargeListener;
import com.dorribex.jo.api.OperatingInterface;
import com.dorribex.jo.b.JoConfig;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.DeviceUtils;
import com.s1.lib.util.Validator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and no instance state, so the game calls its methods on the class and
 * never needs an object of it.
 */
public final class Extend {

    /**
     * Log tag for the Log calls here, which run only when DebugConfig.DEBUG is set.
     */
    private static final String TAG = "Extend";

    public static final int SUBSCRIPTION_ALIPAY = 1; // 代扣-支付宝
    public static final int SUBSCRIPTION_WECHAT = 2; // 代扣-微信
    public static final String PIN_LOGIN = "login";
    public static final String PIN_BINDPHONE = "bindPhone";

    /**
     * Values that handlerUserInfo writes under "bind_type": the weixin one for profile type 1 and
     * the qq one for profile type 2.
     */
    public static final String BIND_TYPE_WECHAT = "weixin";
    public static final String BIND_TYPE_QQ = "qq";

    public static final int TYPE_SHARE_TIMELINE = 1; // 朋友圈
    public static final int TYPE_SHARE_SESSION = 2; // 对话
    /**
     * Type codes accepted by bindUserInfo: 1 takes the weixin profile path and 2 the qq path;
     * handlerUserInfo tests for the same values as literals.
     */
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_QQ = 2;

    public static final int PAY_WECHAT = 79; // 微信
    public final static int PAY_ALIPAY = 31; // 支付宝

    /**
     * Maps each FuncType code to a method name; filled in the static initializer and not changed
     * anywhere else in this class.
     */
    private static Map<Integer, String> supportMethods;

    /**
     * Function-type codes; ON_GAME_PAUSE is the one code and the only key registered in
     * supportMethods.
     */
    public static interface FuncType {

        // 游戏暂停
        int ON_GAME_PAUSE = 1;

    }

    /**
     * Result callback for get, post, checkGameUid and ledouAccountNoUiLogout; those methods send
     * only RESULT_SUCCESS or RESULT_ERROR, never RESULT_CANCLE.
     */
    public static interface IxlavikCallback {

        public static final int RESULT_SUCCESS = 0;

        public static final int RESULT_ERROR = 1;

        public static final int RESULT_CANCLE = 2;

        /**
         * Called once per request with a result code and either the plugin's data as text or its
         * error message; the plugin's numeric error code does not reach it.
         */
        public void onReslut(int retCode, String retMsg);

    }

    // H5
    public static interface ActivityH5Callback extends ActivityV3Interface.ActivityH5Callback {

        // H5返回通知
        void returnToGame(String activityName, int status);

        // 花钱通知
        void onPayMoney(String result);

        // 加分通知
        void onPutAwards(String result);

        // H5报错通知
        void onFailed(String activityName, int errCode, String errMsg);

    }

    // 活动
    public static interface ActivityResultCallback {

        // 退出页面
        void onExit();

        // 支付
        void onPay(String json);

        // 加分
        void onAwards(String awards);

        // 失败
        void onFail(String error);

    }

    static {
        // Runs once when the class is loaded, so supportMethods already holds its entry before any
        // static method here can run.
        supportMethods = new HashMap<>();
        supportMethods.put(FuncType.ON_GAME_PAUSE, "onGamePause");
    }

    // /////////////支付相关//////////////

    public static void isOwnProudct(Activity activity, final String account, final String productId, final Whale.WhaleCallBack callback) {
        // In debug mode the dialog receives the callback and the pay plugin is never reached.
        // Otherwise the query is queued on Whale.sApiHandler, so this method returns at once and
        // the answer arrives later through callback.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "isOwnProudct", callback);
        } else {
            Whale.sApiHandler.post(new Runnable() {

                @Override
                public void run() {
                    ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).isOwnProudct(account, productId, new ChargeListener.QueryCouponNotifier() {
                        @Override
                        public void onNotify(Object obj) {
                            // Whatever object the pay plugin reports is passed to the game as its
                            // toString() text.
                            callback.onSucceeded(obj.toString());
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            // Errors keep the plugin's own code and message.
                            callback.onFailed(errCode, errMsg);
                        }

                    });
                }
            });
        }
    }


    // 获取预付款
    public static void getPredictPayment(Activity activity, String account,
                                         Map<String, Object> params, final Whale.WhaleCallBack callback) {
        // The pay plugin is called here on the caller's thread, without going through
        // Whale.sApiHandler; only account is handed to the plugin.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getPredictPayment", callback);
        } else {
            ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).getPredictPayment(account,
                    new ChargeListener.QueryPredictNotifier() {
                        @Override
                        public void onNotify(Object obj) {
                            callback.onSucceeded(obj.toString());
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            callback.onFailed(errCode, errMsg);
                        }
                    });
        }
    }

    public static void getRedeemResult(Activity activity, String code, final Whale.WhaleCallBack callback) {
        // Redeems code through the pay plugin on the caller's thread, handing it the activity as
        // well; the result reaches onSucceeded as text.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getRedeemResult", callback);
        } else {
            ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).getRedeemResult(activity, code,
                    new ChargeListener.RedeemResultNotifier() {
                        @Override
                        public void onNotify(Object obj) {
                            callback.onSucceeded(obj.toString());
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            callback.onFailed(errCode, errMsg);
                        }
                    });
        }
    }

    // 检查版本更新
    public static void updateVersion(Activity activity, Map<String, Object> params,
                                     final Whale.WhaleCallBack callback) {
        // Debug mode shows only the dialog; otherwise the "jo" plugin's updateVersion is queued on
        // Whale.sApiHandler and the method returns before any answer.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "updateVersion", callback);
        } else {
            // Copied into a final local so the anonymous Runnable below can capture it.
            final Map<String, Object> mParams = params;
            Whale.sApiHandler.post(new Runnable() {

                @Override
                public void run() {
                    ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).updateVersion(
                            mParams, new Notifier() {

                                @Override
                                public void onNotify(String obj) {
                                    // A null answer is reported as success with "", so onSucceeded
                                    // on this path always receives a non-null string.
                                    if (obj != null) {
                                        callback.onSucceeded(obj);
                                    } else {
                                        callback.onSucceeded("");
                                    }
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    callback.onFailed(errCode, errMsg);
                                }
                            });
                }
            });
        }
    }

    public static void versionUpdateCheck(Activity activity, Map<String, Object> params,
                                          final Whale.WhaleCallBack callback) {
        // Same flow as updateVersion, but calls the "jo" plugin's versionUpdateCheck; a null
        // answer again becomes "".
        if (Whale.isDebug) {
            Whale.showDialog(activity, "versionUpdateCheck", callback);
        } else {
            final Map<String, Object> mParams = params;
            Whale.sApiHandler.post(new Runnable() {

                @Override
                public void run() {
                    ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).versionUpdateCheck(
                            mParams, new Notifier() {

                                @Override
                                public void onNotify(String obj) {
                                    if (obj != null) {
                                        callback.onSucceeded(obj);
                                    } else {
                                        callback.onSucceeded("");
                                    }
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    callback.onFailed(errCode, errMsg);
                                }
                            });
                }
            });
        }
    }

    // 微信分享红包
    public static void sendWXRedPackageMessage(Activity activity, int num, int count,
                                               final Whale.WhaleCallBack callback) {
        // In debug mode only the dialog runs. Otherwise num and count are captured in finals and
        // the share is queued on Whale.sApiHandler.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "sendWXRedPackageMessage", callback);
        } else {
            final int mNum = num;
            final int mCount = count;

            Whale.sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The message object only carries the values: num goes into weixinIdentify and
                    // count into client, and the plugin then gets those two fields in that order,
                    // so sendWXRedPackageMessage(a, 5, 3, cb) reaches it as (5, 3).
                    IChannel.WeixinMessage msg = new IChannel.WeixinMessage();
                    msg.client = mCount;
                    msg.weixinIdentify = mNum;
                    msg.scene = WeixinInterface.WX_SCENE_REDPACKAGE;
                    ((WeixinInterface) PluginManager.getInstance(null).getPlugin("weixin")).sendWXRedPackageMessage(
                            msg.weixinIdentify, msg.client, new PluginCallback() {

                                @Override
                                public void onHandlePluginResult(PluginResult2 result) {
                                    // Any code other than OK, not only ERROR, ends as onFailed(-1,
                                    // "share failed"); the plugin's own message is dropped.
                                    if (PluginResult2.PluginResultCode.OK == result.getCode()) {
                                        callback.onSucceeded("");
                                    } else {
                                        callback.onFailed(-1, "share failed");
                                    }
                                }
                            });
                }
            });
        }
    }

    // 得到微信分享红包次数
    public static void getWXRedPackageShareCount(Activity activity,
                                                 final Whale.WhaleCallBack callback) {
        // Queued on Whale.sApiHandler outside debug mode; on OK the share count arrives as the
        // plugin's message text.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getWXRedPackageShareCount",
                    callback);
        } else {
            Whale.sApiHandler.post(new Runnable() {

                @Override
                public void run() {
                    ((WeixinInterface) PluginManager.getInstance(null).getPlugin("weixin")).getWeixinRedPackageShareCount(new PluginCallback() {

                        @Override
                        public void onHandlePluginResult(PluginResult2 result) {
                            // Only OK and ERROR are forwarded; any other result code calls neither
                            // callback method.
                            if (PluginResult2.PluginResultCode.OK == result.getCode()) {
                                callback.onSucceeded(result.getMessage());
                            } else if (PluginResult2.PluginResultCode.ERROR == result.getCode()) {
                                callback.onFailed(-1, result.getMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    // 检查微信客户端是否安装
    public static Boolean isWechatInstall(Activity activity) {

        // Debug mode only adds a tip here; the package lookup below still runs and its answer is
        // returned in both modes.
        if (Whale.isDebug) {
            Whale.showTip(activity, "isWechatInstall");
        }

        try {
            // Looks the package up with no extra flags; an absent package throws
            // NameNotFoundException, which becomes false in the catch below.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    "com.tencent.mm", 0);
            if (packageInfo == null) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 查询是否支持短信支付
    public static void isSupportSms(Activity activity, final String account, final Whale.WhaleCallBack callback) {
        // Same queued pattern as isOwnProudct, with the account as the only input; the plugin's
        // answer is passed on as text.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "isSupportSms", callback);
        } else {
            Whale.sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).isSupportSms(account, new ChargeListener.QuerySmsNotifier() {
                        @Override
                        public void onNotify(Object obj) {
                            callback.onSucceeded(obj.toString());
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            callback.onFailed(errCode, errMsg);
                        }
                    });
                }
            });
        }
    }

    public static void purchaseProduct(Activity activity, String productId, int payType, float price,
                                       PayResultListener listener){
        // The debug tip does not stop the purchase: the pay plugin's dskyPay runs in every mode,
        // on the caller's thread, and reports straight to listener.
        if (Whale.isDebug) {
            Whale.showTip(activity, "purchaseProduct");
        }
        ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).dskyPay(activity,productId,payType,price,listener);
    }

    public static void payBySelect(Activity activity, String productId, int payType, String extra,
                                   PayResultListener listener){
        // Same flow as purchaseProduct, but uses the dskyPay overload that takes an extra string
        // in place of a price.
        if (Whale.isDebug) {
            Whale.showTip(activity, "purchaseProduct");
        }
        ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).dskyPay(activity,productId,payType,extra,listener);
    }

    //代扣
    public static void subscription(Activity activity, String productId,int subType,
                                              final Whale.WhaleCallBack callback) {
        // Starts the subscription for productId through the pay plugin on the caller's thread,
        // passing subType unchanged; the result object arrives as text.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "subscription", callback);
        } else {
            ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).subscription(activity,productId,subType,new ChargeListener.SubscriptionNotifier() {
                @Override
                public void onNotify(Object obj) {
                    callback.onSucceeded(obj.toString());
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    callback.onFailed(errCode, errMsg);
                }
            });
        }

    }

    //代扣查询接口
    public static void subscriptionquery(Activity activity, String productId, int isPay, final Whale.WhaleCallBack callback) {
        // Queries the subscription state for productId on the caller's thread; isPay is passed
        // unchanged to the pay plugin.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "subscriptionquery", callback);
        } else {
            ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).subscriptionquery(activity, productId, isPay, new ChargeListener.SubscriptionQueryNotifier() {
                @Override
                public void onNotify(Object o) {
                    callback.onSucceeded(o.toString());
                }

                @Override
                public void onError(int i, String s) {
                    callback.onFailed(i, s);
                }
            });
        }
    }

    //代扣关闭接口
    public static void subscriptionclose(Activity activity, String productId, int subType, final Whale.WhaleCallBack callback) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "subscriptionquery", callback);
        } else {
            // The close result arrives as an int status and is turned into decimal text, so status
            // 1 reaches onSucceeded as "1".
            ChargeListener.SubscriptionCloseNotifier listener = new ChargeListener.SubscriptionCloseNotifier() {
                @Override
                public void onNotify(int status) {
                    callback.onSucceeded(status + "");
                }
                @Override
                public void onError(int i, String s) {
                    callback.onFailed(i, s);
                }
            };
            ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).subscriptionclose(activity, productId,subType, listener);
        }
    }

    public static void thirdpayAgreementunsign(Activity activity, int payType, final Whale.WhaleCallBack callback) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "thirdpayAgreementunsign", callback);
        } else {
            // Only payType and the listener reach the plugin; the activity is used for the debug
            // dialog alone.
            ChargeListener.ThirdpayAgreementunsignNotifier listener =  new ChargeListener.ThirdpayAgreementunsignNotifier() {
                @Override
                public void onNotify(Object o) {
                    callback.onSucceeded(o.toString());
                }

                @Override
                public void onError(int i, String s) {
                    callback.onFailed(i, s);
                }
            };
            ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).thirdpayAgreementunsign(payType, listener);
        }
    }

    public static void searchNearby(Activity activity, Map<String, Object> params,
                                    final Whale.WhaleCallBack callback) {
        // Same queued "jo" pattern as checkUpdate, calling searchNearby with the given params; a
        // null answer becomes "".
        if (Whale.isDebug) {
            Whale.showDialog(activity, "searchNearby", callback);
        } else {
            final Map<String, Object> mParams = params;
            Whale.sApiHandler.post(new Runnable() {

                @Override
                public void run() {
                    ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).searchNearby(
                            mParams, new Notifier() {

                                @Override
                                public void onNotify(String data) {
                                    if (data != null) {
                                        callback.onSucceeded(data);
                                    } else {
                                        callback.onSucceeded("");
                                    }
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    callback.onFailed(errCode, errMsg);
                                }
                            });
                }
            });

        }
    }

    /**
     * Private first step of bindUserInfo for type 2: fetches the qq user profile, queued on
     * Whale.sApiHandler outside debug mode.
     */
    private static void getQQUserinfoAuto(final Activity activity,
                                          final Whale.WhaleCallBack mCallBack) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getWXUserInfo", mCallBack);
        } else {

            // DebugConfig.DEBUG is a separate flag from Whale.isDebug; this log line is reached
            // only when Whale.isDebug is false.
            if (DebugConfig.DEBUG) {
                Log.i(TAG, "getQQUserinfoAuto");
            }

            Whale.sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((QQInterface) PluginManager.getInstance(null).getPlugin("qq")).getUserInfo(activity,
                            new PluginCallback() {
                                @Override
                                public void onHandlePluginResult(PluginResult2 result) {
                                    if (DebugConfig.DEBUG) {
                                        Log.i(TAG, "onHandlePluginResult type = " + result.getCode());
                                    }
                                    // On OK the message is the profile text that bindUserinfoQQ
                                    // later parses as JSON through handlerUserInfo.
                                    if (PluginResult2.PluginResultCode.OK == result.getCode()) {
                                        mCallBack.onSucceeded(result.getMessage());
                                    } else if (PluginResult2.PluginResultCode.ERROR == result.getCode()) {
                                        mCallBack.onFailed(-1, result.getMessage());
                                    }
                                }
                            });
                }
            });
        }

    }

    /**
     * Two-step bind: fetch the social profile, then post it to the "user" plugin as
     * "binduserinfo". Type 1 uses getWXUserInfo then bindUserinfowechat; type 2 uses
     * getQQUserinfoAuto then bindUserinfoQQ. Any other type does nothing and the callback is never
     * called.
     */
    public static void bindUserInfo(final Activity activity, int type, final Whale.WhaleCallBack back) {
        final Whale.WhaleCallBack callback = back;
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "bindUserInfo type = " + type);
        }
        if(type == TYPE_WECHAT){
            getWXUserInfo(activity, new Whale.WhaleCallBack() {
                @Override
                public void onSucceeded(String data) {
                    // The profile text from the first step becomes the request body via
                    // handlerUserInfo; the game's callback receives the bind result, not the
                    // profile.
                    bindUserinfowechat(data,back);
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    // A failed profile fetch is reported with code -1 whatever code the fetch
                    // gave; a null callback is skipped here.
                    if(callback!=null)callback.onFailed(-1,errMsg.toString());
                }
            });
        }else if (type == TYPE_QQ){
            getQQUserinfoAuto(activity,new  Whale.WhaleCallBack(){
                @Override
                public void onSucceeded(String data) {
                    // Same hand-off as the weixin branch, with the qq profile going to
                    // bindUserinfoQQ.
                    bindUserinfoQQ(data,back);
                }

                @Override
                public void onFailed(int errCode, String errMsg) {
                    if(callback!=null)callback.onFailed(-1,errMsg.toString());
                }
            });
        }
    }
    /**
     * Turns the qq profile JSON into request fields with handlerUserInfo (type 2) and posts them
     * as "binduserinfo"; the server's data comes back as text.
     */
    static void bindUserinfoQQ(String userinfo,final Whale.WhaleCallBack back){
        final Whale.WhaleCallBack callback = back;
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "userInfo = " + userinfo);
        }
        // Local constant with the same value as the field TYPE_QQ; handlerUserInfo tests for the
        // literal 2.
        final int TYPE_QQ = 2;
        wm.post("binduserinfo", handlerUserInfo(userinfo, TYPE_QQ), new UserLoginInterface.PostNotifier() {
            @Override
            public void onError(int errcode, String errMsg) {
                if(callback!=null)callback.onFailed(errcode, errMsg);
            }

            @Override
            public void onNotify(Object data) {
                // Server data reaches the game as its toString() text.
                callback.onSucceeded(data.toString());
            }
        });
    }

    /**
     * Weixin counterpart of bindUserinfoQQ: same post and callbacks, with handlerUserInfo reading
     * the weixin field names (type 1).
     */
    static void bindUserinfowechat(String userinfo,final Whale.WhaleCallBack back){
        final Whale.WhaleCallBack callback = back;
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "userInfo = " + userinfo);
        }
        // Local constant with the same value as the field TYPE_WECHAT; handlerUserInfo tests for
        // the literal 1.
        final int TYPE_WECHAT = 1;
        wm.post("binduserinfo", handlerUserInfo(userinfo, TYPE_WECHAT), new UserLoginInterface.PostNotifier() {
            @Override
            public void onError(int errcode, String errMsg) {
                if(callback!=null)callback.onFailed(errcode, errMsg);
            }

            @Override
            public void onNotify(Object data) {
                callback.onSucceeded(data.toString());
            }
        });
    }

    public static void getUserInfo(Activity activity, int type, Map<String, Object> oparm,
                                   Whale.WhaleCallBack back) {
        // Only debug mode acts here: the dialog receives back. Otherwise the method returns at
        // once.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getUserInfo", back);
        }
    }

    public static void postFeedback(Activity activity, String openId, String msg,
                                    final Whale.WhaleCallBack callback) {
        // Same shape as getUserInfo: the dialog in debug mode, otherwise an immediate return.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "postFeedback", callback);
        }

    }

    public static void checkUpdate(Activity activity, Map<String, Object> params,
                                   final Whale.WhaleCallBack callback) {
        // In debug mode only the dialog; otherwise params is captured and the "jo" plugin's
        // checkUpdate is queued on Whale.sApiHandler.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "checkUpdate", callback);
        } else {
            final Map<String, Object> mParams = params;
            Whale.sApiHandler.post(new Runnable() {

                @Override
                public void run() {
                    ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).checkUpdate(
                            mParams, new Notifier() {

                                @Override
                                public void onNotify(String data) {
                                    // A null answer is sent as "" so the game never gets null on
                                    // success.
                                    if (data != null) {
                                        callback.onSucceeded(data);
                                    } else {
                                        callback.onSucceeded("");
                                    }
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    callback.onFailed(errCode, errMsg);
                                }
                            });
                }
            });
        }
    }

    public static void showGuidePage(Activity activity) {

        // Acts only in debug mode, where it shows a tip.
        if (Whale.isDebug) {
            Whale.showTip(activity, "showGuidePage");
        }
    }

    public static void showAboutPage(Activity activity) {
        // Acts only in debug mode, where it shows a tip.
        if (Whale.isDebug) {
            Whale.showTip(activity, "showAboutPage");
        }
    }

    public static void showFeedbackPage(Activity activity) {
        // The tip is shown only in debug mode, but the feedback page request is queued on
        // Whale.sApiHandler in every mode.
        if (Whale.isDebug) {
            Whale.showTip(activity, "showFeedbackPage");
        }
        Whale.sApiHandler.post(new Runnable() {

            @Override
            public void run() {
                ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).showFeedbackPage();
            }
        });
    }

    @Deprecated
    public static void h5Get(String path, Map<String, Object> param, final Whale.WhaleNotifier callback) {
        // No debug check and no queuing: the GET runs through the "operating" plugin on the
        // caller's thread.
        OperatingInterface wm = (OperatingInterface) PluginManager.getInstance(null).getPlugin("operating");
        wm.get(path, param, new OperatingInterface.GetListener() {
            @Override
            public void onError(int errcode, String errMsg) {
                // Both the error text and the success data go to the same onNotifier(String), so
                // the caller can tell them apart only by content; the error code is dropped.
                callback.onNotifier(errMsg);
            }

            @Override
            public void onNotify(Object data) {
                callback.onNotifier(data.toString());
            }
        });

    }

    public static void showH5View(final Activity context, String requestUrl,
                                  Map<String, Object> requestParams,
                                  Notifier notifier) {
        // The debug tip does not stop the page: the "operating" plugin's showActivitiesBoxView
        // opens requestUrl in every mode.
        final Notifier toCallback = notifier;
        if (Whale.isDebug) {
            Whale.showTip(context, "showH5View");
        }
        OperatingInterface wm = (OperatingInterface) PluginManager.getInstance(null).getPlugin("operating");
        wm.showActivitiesBoxView(context, requestUrl, requestParams,new OperatingInterface.ActivitiesBoxListener() {
            @Override
            public void onComplete(Object data) {
                // Completion data reaches the notifier as text; errors keep their code and
                // message.
                toCallback.onNotify(data.toString());
            }

            @Override
            public void onError(int errcode, String errMsg) {
                toCallback.onError(errcode, errMsg);
            }

            // Returning to the game produces no notification to notifier.
            @Override
            public void onReturnGame() {
                //have no event

            }
        });
    }
    //活动盒子
    @Deprecated
    public static void showActivitiesBoxView(final Activity activity, final String boxActivityName, Map<String, Object> extparams, final Whale.WhaleCallBack back) {
        // In debug mode only the dialog runs; otherwise the box is opened by name through the
        // "operating" plugin and completion data reaches back.onSucceeded as text.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "showActivityViewV2", back);
        }
        else {
            final Whale.WhaleCallBack callBack = back;
            OperatingInterface wm = (OperatingInterface) PluginManager.getInstance(null).getPlugin("operating");
            wm.showActivitiesBoxView(activity, boxActivityName, extparams, new OperatingInterface.ActivitiesBoxListener() {
                @Override
                public void onError(int errcode, String errMsg) {
                    callBack.onFailed(errcode, errMsg);
                }
                @Override
                public void onComplete(Object data) {
                    callBack.onSucceeded(data.toString());
                }
                // Returning to the game produces no callback, so back hears only completion or
                // error.
                @Override
                public void onReturnGame() {
                    //have no event
                }

            });
        }
    }

    public static void showActivityViewV2(Activity activity, int activityId, Map<String, Object> extparams, final ActivityH5Callback callback) {
        // In debug mode only a tip is shown and callback is never called; otherwise the
        // "activity_h5" plugin opens activityId and reports straight to callback.
        if (Whale.isDebug) {
            Whale.showTip(activity, "showActivityViewV2");
        } else {
            activityPlugin().showActivityViewV2(activity, activityId, extparams, callback);
        }
    }

    public static void showActivityViewV3(Activity activity, int activityId, Map<String, Object> extparams, final ActivityH5Callback callback) {
        // Same as showActivityViewV2, but through the plugin's showActivityView, with 3 as its
        // last argument.
        if (Whale.isDebug) {
            Whale.showTip(activity, "showActivityViewV3");
        } else {
            activityPlugin().showActivityView(activity, activityId, extparams, callback, 3);
        }
    }

    public static void realNameAuth(String name, String idcard,
                                    final Whale.WhaleCallBack callback) {
        // The name is checked first, then the id card; the first failing check decides the
        // message, and both failures call onFailed at once on the caller's thread.
        final Whale.WhaleCallBack callbk = callback;
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        HashMap<String, Object> param = new HashMap<String, Object>();
        if(Validator.isValidName(name)){
            if(Validator.isValidIdCard(idcard)){
                // Only when both checks pass is anything sent: the "user" plugin posts
                // "realnameauth" with the keys "name" and "card".
                param.put("name", name);
                param.put("card", idcard);
                wm.post("realnameauth", param, new UserLoginInterface.PostNotifier() {
                    @Override
                    public void onError(int errcode, String errMsg) {
                        callbk.onFailed(errcode,errMsg);
                    }

                    @Override
                    public void onNotify(Object data) {
                        callbk.onSucceeded(data.toString());
                    }
                });
            }else{
                callbk.onFailed(-1, "Invaild idcardcode");
            }

        }else{
            callbk.onFailed(-1, "Invaild symbol");
        }
    }

    public static void getVerificationCode(String phoneno,String action, final Whale.WhaleCallBack callback) {
        // Posts "getCode" with action passed unchanged under "type" and the number under "phone".
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("type", action);
        param.put("phone", phoneno);
        wm.post("getCode", param, new UserLoginInterface.PostNotifier() {
            @Override
            public void onError(int errcode, String errMsg) {
                callback.onFailed(errcode, errMsg);
            }

            @Override
            public void onNotify(Object data) {
                callback.onSucceeded(data.toString());
            }
        });
    }



    public static void loginByPhone(String phoneno, String code,
                                    final Whale.WhaleCallBack callback) {
        final Whale.WhaleCallBack callbk = callback;
        // Uses the same "phone" key as getVerificationCode with "type" fixed to "login", and adds
        // the received code.
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("type", "login");
        param.put("phone", phoneno);
        param.put("code", code);
        wm.post("loginbyphone",param,new UserLoginInterface.PostNotifier() {
            @Override
            public void onError(int errcode, String errMsg) {
                callbk.onFailed(errcode,errMsg);
            }

            @Override
            public void onNotify(Object data) {
                callbk.onSucceeded(data.toString());
            }
        });
    }

    public static void bindingPhone(String phoneno, String code,
                                    final Whale.WhaleCallBack callback) {
        // Uses different keys from loginByPhone: "type" is "mobile" and the number goes under
        // "mobile", not "phone".
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("type", "mobile");
        param.put("mobile", phoneno);
        param.put("code", code);
        wm.post("bindphone", param, new UserLoginInterface.PostNotifier() {
            @Override
            public void onError(int errcode, String errMsg) {
                callback.onFailed(errcode, errMsg);
            }

            @Override
            public void onNotify(Object data) {
                callback.onSucceeded(data.toString());
            }
        });
    }

    public static void showTip(Activity activity, String str) {
        // Shows the tip in debug mode only; outside it the call has no effect.
        if (Whale.isDebug) {
            Whale.showTip(activity, str);
        } else {

        }
    }

    public static void showTips(Activity activity, String str) {
        // Same as showTip: a tip in debug mode, nothing otherwise.
        if (Whale.isDebug) {
            Whale.showTip(activity, str);
        } else {
        }
    }

    public static void showQuestionnaireView(final Activity activity, final String questionnaireId, final Whale.WhaleCommonListener callback) {
        // Only OK is forwarded, to onSucceed; ERROR and any other code are ignored, so this
        // callback has no failure path.
        PluginCallback plugin = new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                if (PluginResult2.PluginResultCode.OK == result.getCode()){
                    callback.onSucceed(result.getMessage().toString());
                }
            }
        };
        // The questionnaire view is reached by reflection: the class is loaded by its full name,
        // created with its no-argument constructor, and its three-argument showQuestionnaireView
        // is invoked. Each reflective failure is only printed and the callback is not called.
        try {
            Class<?> clazz = Class.forName("com.idreamsky.plugin.question.QuestionnaireView");
            Object instance = clazz.newInstance();
            Method show = clazz.getMethod("showQuestionnaireView", Activity.class,String.class,PluginCallback.class);
            show.invoke(instance, activity,questionnaireId, plugin);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void isShowQuestionnaireView(final Activity activity, final String questionnaireId, final Whale.WhaleCallBack callback) {
        // Asks the questionnaire view whether questionnaireId should be shown; the answer arrives
        // as the message text of the plugin result.
        PluginCallback plugin = new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                if (PluginResult2.PluginResultCode.OK == result.getCode()){
                    callback.onSucceeded(result.getMessage().toString());
                }else if (PluginResult2.PluginResultCode.ERROR == result.getCode()){
                    callback.onFailed(-1, result.getMessage().toString());
                }
            }
        };
        try {
            // Uses the same reflective lookup as showQuestionnaireView, but every exception is
            // caught, printed and reported as onFailed(-1, ...). OK and ERROR are forwarded; other
            // result codes call neither method.
            Class<?> clazz = Class.forName("com.idreamsky.plugin.question.QuestionnaireView");
            Object instance = clazz.newInstance();
            Method show = clazz.getMethod("isShowQuestionnaireView", Activity.class,String.class,PluginCallback.class);
            show.invoke(instance, activity,questionnaireId, plugin);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(-1, e.toString());
        }
    }

    @Deprecated
    public static void isShowQuestionnaireView(final Activity activity, final Whale.WhaleCallBack back) {
        // Older form without an id: it looks up the two-argument isShowQuestionnaireView, so the
        // view class must declare that signature, and failures are reported the same way as in the
        // overload above.
        PluginCallback callback = new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                if (PluginResult2.PluginResultCode.OK == result.getCode()){
                    back.onSucceeded(result.getMessage().toString());
                }else if (PluginResult2.PluginResultCode.ERROR == result.getCode()){
                    back.onFailed(-1, result.getMessage().toString());
                }
            }
        };
        try {
            Class<?> clazz = Class.forName("com.idreamsky.plugin.question.QuestionnaireView");
            Object instance = clazz.newInstance();
            Method show = clazz.getMethod("isShowQuestionnaireView", Activity.class,PluginCallback.class);
            show.invoke(instance, activity,callback);
        } catch (Exception e) {
            e.printStackTrace();
            back.onFailed(-1, e.toString());
        }
    }

    public static void get(String path, HashMap<String, Object> param, IxlavikCallback cb){
       // GET through the "user" plugin on the caller's thread; data arrives as text with
       // RESULT_SUCCESS and errors as RESULT_ERROR with only the message.
       final IxlavikCallback callback = cb;
       UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
       wm.get(path, param, new UserLoginInterface.GetNotifier() {

           @Override
           public void onNotify(Object data) {
               callback.onReslut(IxlavikCallback.RESULT_SUCCESS, data.toString());
           }

           @Override
           public void onError(int errCode, String errMsg) {
               callback.onReslut(IxlavikCallback.RESULT_ERROR, errMsg.toString());
           }
       });
    }

    public static void post(String path, HashMap<String, Object> param, IxlavikCallback cb){
        // POST counterpart of get, with the same mapping of outcomes to result codes.
        final IxlavikCallback callback = cb;
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        wm.post(path,param , new UserLoginInterface.PostNotifier() {

            @Override
            public void onNotify(Object data) {

                    callback.onReslut(IxlavikCallback.RESULT_SUCCESS, data.toString());

            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onReslut(IxlavikCallback.RESULT_ERROR, errMsg.toString());
            }
        });
    }

    public static void checkGameUid(final String ledouId, final IxlavikCallback cb){
        // Checks the game uid for ledouId; the int answer is sent as decimal text, so 0 arrives as
        // "0".
        final IxlavikCallback callback = cb;
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        wm.checkGameUid(ledouId, new UserLoginInterface.CheckGameuidNotifier() {
            @Override
            public void onNotify(int i) {
                callback.onReslut(IxlavikCallback.RESULT_SUCCESS, i + "");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onReslut(IxlavikCallback.RESULT_ERROR, errMsg);
            }
        });
    }

    public static void ledouAccountNoUiLogout(final IxlavikCallback cb){
        // On success the game receives a fixed message text, whatever data the plugin reported.
        final IxlavikCallback callback = cb;
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        wm.ledouNoUiAccountLogout(new UserLoginInterface.LogoutNotifier() {
            @Override
            public void onNotify(Object data) {
                callback.onReslut(IxlavikCallback.RESULT_SUCCESS, "退出成功");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onReslut(IxlavikCallback.RESULT_ERROR, errMsg);
            }
        });
    }

    //////////////////辅助方法/////////////////////
    private static HashMap<String, Object> handlerUserInfo(String userinfo, int type) {
        // Builds the bind request fields from a profile JSON string. Type 2 reads figureurl_qq_1
        // and gender; type 1 reads headimgurl and sex and adds openid and unionid. Any other type
        // returns an empty map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (type == 2) {

            try {
                // opt yields null for an absent key and HashMap keeps nulls, so missing fields are
                // sent as null entries; malformed JSON throws in this constructor before any put,
                // and the map comes back empty.
                JSONObject jobj = new JSONObject(userinfo);
                params.put("another_nick_name", jobj.opt("nickname"));// json key 根据接口确定
                params.put("avatar_url", jobj.opt("figureurl_qq_1"));// json key 根据接口确定
                params.put("gender", jobj.opt("gender"));// json key 根据接口确定
                params.put("nation", jobj.opt("country"));// json key 根据接口确定
                params.put("province", jobj.opt("province"));// json key 根据接口确定
                params.put("city", jobj.opt("city"));// json key 根据接口确定
                params.put("bind_type", BIND_TYPE_QQ);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == 1) {
            try {
                // Example: {"nickname":"A","sex":1,"openid":"o1"} gives another_nick_name "A",
                // gender 1, openid "o1", bind_type "weixin", and null for avatar_url, nation,
                // province, city and unionid.
                JSONObject jobj = new JSONObject(userinfo);
                params.put("another_nick_name", jobj.opt("nickname"));// json key 根据接口确定
                params.put("avatar_url", jobj.opt("headimgurl"));// json key 根据接口确定
                params.put("gender", jobj.opt("sex"));// json key 根据接口确定
                params.put("nation", jobj.opt("country"));// json key 根据接口确定
                params.put("province", jobj.opt("province"));// json key 根据接口确定
                params.put("city", jobj.opt("city"));// json key 根据接口确定
                params.put("bind_type", BIND_TYPE_WECHAT);
                params.put("openid", jobj.opt("openid"));
                params.put("unionid", jobj.opt("unionid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The map is returned in every case, so callers never receive null from here.
        return params;
    }

    public static void getWXUserInfo(final Activity activity, final Whale.WhaleCallBack mCallBack) {
        // Public, and also the first step of bindUserInfo for type 1; in debug mode the dialog
        // receives mCallBack, so when called from bindUserInfo the dialog's outcome drives the
        // bind.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getWXUserInfo", mCallBack);
        } else {
            Whale.sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((WeixinInterface) PluginManager.getInstance(null).getPlugin("weixin")).getUserInfo(new PluginCallback() {
                        @Override
                        public void onHandlePluginResult(PluginResult2 result) {
                            // Only OK and ERROR are forwarded; other result codes call neither
                            // method.
                            if (PluginResult2.PluginResultCode.OK == result.getCode()) {
                                mCallBack.onSucceeded(result.getMessage());
                            } else if (PluginResult2.PluginResultCode.ERROR == result.getCode()) {
                                mCallBack.onFailed(-1, result.getMessage());
                            }
                        }
                    });
                }
            });
        }
    }


    public static void getPayInfo(final Activity activity, final Whale.WhaleCallBack callback) {

        // Outside debug mode the pay plugin's getPayInfo is queued on Whale.sApiHandler with the
        // activity.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getPayInfo", callback);
        } else {
            Whale.sApiHandler.post(new Runnable() {

                @Override
                public void run() {
                    ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).getPayInfo(activity, new ChargeListener.QueryPayResultNotifier() {

                        @Override
                        public void onNotify(Object obj) {
                            // Only a HashMap with a "types" or "giaftcard" entry is passed on, as
                            // its toString(); a map lacking both, or any other object, is reported
                            // as success with "". So {types=[1]} passes through while {} gives "".
                            if (obj instanceof HashMap) {
                                HashMap<?, ?> payInfo = (HashMap<?, ?>) obj;
                                if (payInfo.get("types") == null
                                        && payInfo.get("giaftcard") == null) {
                                    callback.onSucceeded("");
                                } else {
                                    callback.onSucceeded(obj.toString());
                                }
                            } else {
                                callback.onSucceeded("");
                            }
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            callback.onFailed(errCode, errMsg);
                        }
                    });
                }
            });
        }
    }

    public static void getPlayerIdForUdids(Activity activity, Whale.WhaleCallBack callback) {

        // While ApiClient is not ready nothing is sent and failure -1 is reported.
        if (ApiClient.isReady()) {

            // Every identifier put into _params is first run through DeviceUtils.hash; no raw
            // value is sent.
            final Whale.WhaleCallBack mCallback = callback;
            String _id = "" + Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            Map<String, String> _params = new HashMap<String, String>();

            // The android_id entry is added only when the id text is non-empty.
            if (!android.text.TextUtils.isEmpty(_id)) {
                _params.put("android_id", DeviceUtils.hash(_id));
            }

            TelephonyManager tm = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Added only when READ_PHONE_STATE is granted. The hashed input is the IMEI + "+" +
            // androidId; SDK 29 and later give no IMEI (DeviceInfo.getImei answers "").
            if (DeviceUtils.hasPermission(activity, "android.permission.READ_PHONE_STATE"))
                _params.put("imei_android_id",
                        DeviceUtils.hash(DeviceInfo.getImei(activity) + "+" + _id));

            // WifiManager may be null; the check below guards the getConnectionInfo call.
            WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);

            // With ACCESS_WIFI_STATE granted, the MAC has its colons removed and is joined to the
            // id with "+", so MAC "a1:b2:c3:d4:e5:f6" and id "x" hash the text "a1b2c3d4e5f6+x".
            // Null connection info adds nothing.
            if (DeviceUtils.hasPermission(activity, "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
                if (info != null) {
                    _params.put(
                            "mac_android_id",
                            DeviceUtils.hash(info.getMacAddress()
                                    .replace(":", "")
                                    + "+" + _id));
                }
            }

            // _params is empty only when the id text is empty, READ_PHONE_STATE is not granted and
            // no MAC entry was added; then nothing is sent.
            if (_params.size() == 0) {
                mCallback.onFailed(-1, "udids is null");
            } else {
                // Sends the hashed identifiers as a GET to "account/getPlayIdsByUdids"; the
                // remaining arguments are passed to ApiClient as they stand.
                ApiClient.request("GET",
                        "account/getPlayIdsByUdids", _params, 257, null, new ResultCallback() {

                            @Override
                            public void onFail(ServerError error) {
                                // The server's error code and detail go to the game first, and are
                                // logged afterwards only under DebugConfig.DEBUG.
                                mCallback.onFailed(error.err_code,
                                        error.err_detail);
                                if (DebugConfig.DEBUG) {
                                    Log.d(TAG,
                                            " getUdidForToken onFail:"
                                                    + error.err_code
                                                    + "msg:"
                                                    + error.err_detail);
                                }
                            }

                            @Override
                            public void onSuccess(Object data) {
                                // A null payload becomes ""; otherwise the payload is cast to
                                // String and passed on.
                                String playerids = "";
                                if (data != null) {
                                    playerids = (String) data;
                                }
                                mCallback.onSucceeded(playerids);
                            }

                        });
            }
        } else {
            callback.onFailed(-1, "api client not ready");
        }
    }

    public static boolean isSmsUser(Activity activity, String mPhone) {
        // The debug tip does not replace the query: the pay plugin answers synchronously in every
        // mode.
        if (Whale.isDebug) {
            Whale.showTip(activity, "isSmsUser:");
        }
        return ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).isSmsUser(mPhone);
    }

    public static boolean isNeedCTPayConfirm() {

        // Debug mode answers false without asking the pay plugin.
        if (Whale.isDebug) {
            return false;
        }
        return ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).isNeedCTPayConfirm();

    }


    // //////////////////微信/////////////////////
    // 微信是否安装
    public static boolean isWXAppInstalled() {
        // Asks the weixin plugin with no debug check, whereas isWechatInstall looks the package up
        // directly.
        boolean _ret = false;
        _ret = ((WeixinInterface) PluginManager.getInstance(null).getPlugin("weixin")).isWXAppInstalled();
        return _ret;
    }

    // 是否支持微信朋友圈
    public static boolean isWeixinTimelineSupported(Activity activity) {
        // Shows a tip in debug mode, then returns the weixin plugin's answer in every mode.
        if (Whale.isDebug) {
            Whale.showTip(activity, "isWeixinTimelineSupported");
        }
        return ((WeixinInterface) PluginManager.getInstance(null).getPlugin("weixin")).isWeixinTimelineSupported();
    }

    // 微信登录
    public static void getWXLoginInfo(Activity activity, Map<String, Object> params,
                                      final Whale.WhaleCallBack callback) {
        // In debug mode only the dialog runs; otherwise the install check and login are queued
        // together on Whale.sApiHandler.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getWXLoginInfo", callback);
        } else {
            Whale.sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When the app is not installed, login is never started and the game gets -1
                    // "weixin not install".
                    if (isWXAppInstalled()) {
                        ((WeixinInterface) PluginManager.getInstance(null).getPlugin("weixin")).login(new PluginCallback() {
                            @Override
                            public void onHandlePluginResult(PluginResult2 result) {
                                // Only OK and ERROR are forwarded, with the login data or error as
                                // the message.
                                if (PluginResult2.PluginResultCode.OK == result.getCode()) {
                                    callback.onSucceeded(result.getMessage());
                                } else if (PluginResult2.PluginResultCode.ERROR == result.getCode()) {
                                    callback.onFailed(-1, result.getMessage());
                                }
                            }
                        });
                    } else {
                        callback.onFailed(-1, "weixin not install");
                    }
                }
            });

        }

    }

    public static void sendWeixinMessage(Activity activity, IChannel.WeixinMessage msg,
                                         final Whale.WhaleCallBack callback) {
        // Queued on Whale.sApiHandler outside debug mode; only the scene and params fields of msg
        // reach the plugin.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "sendWeixinMessage", callback);
        } else {
            final IChannel.WeixinMessage fMsg = msg;
            Whale.sApiHandler.post(new Runnable() {
                public void run() {
                    ((WeixinInterface) PluginManager.getInstance(null).getPlugin("weixin")).sendWeixinMessage(fMsg.scene, fMsg.params, new PluginCallback() {

                        @Override
                        public void onHandlePluginResult(PluginResult2 result) {
                            // Any code other than OK ends as onFailed(-1, "share failed").
                            if (PluginResult2.PluginResultCode.OK == result.getCode()) {
                                callback.onSucceeded("");
                            } else {
                                callback.onFailed(-1, "share failed");
                            }
                        }
                    });
                }
            });
        }
    }

    public static void sendWeixinMessage(Activity activity, final int scene, final String json, final Map<String, Object> params,
                                         final Whale.WhaleCallBack callback) {
        // Builds the message inside the queued Runnable from scene, json and params; the plugin
        // receives the scene and params.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "sendWeixinMessage", callback);
        } else {
            Whale.sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    final IChannel.WeixinMessage msg = new IChannel.WeixinMessage();
                    msg.scene = scene;
                    msg.weixinJson = json;
                    msg.params = params;
                    ((WeixinInterface) PluginManager.getInstance(null).getPlugin("weixin")).sendWeixinMessage(msg.scene, msg.params, new PluginCallback() {
                        @Override
                        public void onHandlePluginResult(PluginResult2 result) {
                            // Same outcome mapping as the other overload: any code other than OK
                            // is reported as "share failed".
                            if (PluginResult2.PluginResultCode.OK == result.getCode()) {
                                callback.onSucceeded("");
                            } else {
                                callback.onFailed(-1, "share failed");
                            }

                        }
                    });
                }
            });
        }

    }

    public static void setCurrentActivity(final Activity activity) {
        // Shows a debug tip with the activity's text; nothing is stored.
        showTips(activity, "setCurrentActivity:" + activity);
    }

    public static Account getAccount() {
        // The user plugin's getAccount is reached by reflection; getDeclaredMethod finds only
        // methods declared by the plugin's own runtime class, not inherited ones. Each listed
        // reflection failure is printed and null is returned, so callers must handle null.
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        Class <?> clazz = wm.getClass();
        try {
            Method accountMethod = clazz.getDeclaredMethod("getAccount");
            return (Account)accountMethod.invoke(wm);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void sendQQShareMessage(final Activity activity,
                                          final IChannel.QQShareMessage message) {
        // Debug mode adds only a tip; the share is queued in every mode with a null callback, so
        // its outcome is not reported.
        if (Whale.isDebug) {
            Whale.showTip(activity, "sendQQShareMessage");
        }
        Whale.sApiHandler.post(new Runnable() {

            @Override
            public void run() {
                ((QQInterface) PluginManager.getInstance(null).getPlugin("qq")).sendQQShareMessage(activity,
                        message, null);
            }
        });
    }

    public static void sendQQShareMessage(final Activity activity, final IChannel.QQShareMessage message,
                                          final Whale.WhaleCallBack callback) {
        // In debug mode only the dialog; otherwise the share is queued on Whale.sApiHandler.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "sendQQShareMessage", callback);
        } else {

            Whale.sApiHandler.post(new Runnable() {

                @Override
                public void run() {
                    ((QQInterface) PluginManager.getInstance(null).getPlugin("qq")).sendQQShareMessage(activity,
                            message, new PluginCallback() {

                                @Override
                                public void onHandlePluginResult(PluginResult2 result) {
                                    // Success sends a fixed text instead of the plugin's message;
                                    // ERROR passes the message with code -1, and other codes call
                                    // neither method.
                                    if (PluginResult2.PluginResultCode.OK == result.getCode()) {
                                        callback.onSucceeded("sendQQShareMessage successed");
                                    } else if (PluginResult2.PluginResultCode.ERROR == result.getCode()) {
                                        callback.onFailed(-1, result.getMessage());
                                    }
                                }
                            });
                }
            });
        }
    }

    public static void getActivityList(Activity activity, Map<String, String> params,
                                       Whale.WhaleCallBack callback) {
        // Not queued: the "activity_h5" plugin is called on the caller's thread, with toWhale
        // adapting the result.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getActivityList", callback);
        } else {
            activityPlugin().getActivityList(params, toWhale(callback));
        }
    }

    public static void reportUserGameData(Activity activity, String playerId, Map<String, String> params,
                                          Whale.WhaleCallBack callback) {
        // Same direct call as getActivityList, reporting params for playerId.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "reportUserGameData", callback);
        } else {
            activityPlugin().reportUserGameData(playerId, params, toWhale(callback));
        }
    }

    public static void saveGameData(Activity activity, String key, byte[] buffer, Whale.WhaleCallBack callback) {
        // In debug mode only the dialog; otherwise key, buffer and callback are captured and the
        // save is queued on the "jo" plugin with null as its first argument.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "saveGameData", callback);
        } else {
            final String pathKey = key;
            final byte[] dataBuffer = buffer;
            final Whale.WhaleCallBack mCallBack = callback;
            Whale.sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                   ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).saveGameData(null, pathKey, dataBuffer, new Notifier() {

                       @Override
                       public void onError(int errCode, String errMsg) {
                           mCallBack.onFailed(errCode, errMsg);
                       }

                       @Override
                       public void onNotify(String msg) {
                           // The plugin's message is passed unchanged, without the null-to-"" step
                           // used by updateVersion.
                           mCallBack.onSucceeded(msg);
                       }
                   });
                }
            });


        }
    }

    public static void downloadGameData(Activity activity, String key, Whale.WhaleDownloadListener listener) {

        // No debug branch: the download is queued on Whale.sApiHandler in every mode.
        final Whale.WhaleDownloadListener fcallback = listener;
        final String pathKey = key;
        Whale.sApiHandler.post(new Runnable() {

            @Override
            public void run() {
                ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).downloadGameData(null, pathKey, new Notifier() {

                    @Override
                    public void onError(int errCode, String errMsg) {
                        fcallback.onFailed(errCode, errMsg);
                    }

                    @Override
                    public void onNotify(String data) {
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, "data is " + data);
                        }
                        // The text is turned into bytes with String.getBytes(), which uses the
                        // platform default charset (UTF-8 on Android), so "ab" arrives as the
                        // bytes 97 and 98.
                        fcallback.onSuccess(data.getBytes());
                    }


                });
            }

        });

    }

    public static void isAvailablePayment(Activity activity, int value, final Whale.WhaleCallBack callback) {
        // Outside debug mode the pay plugin is asked on the caller's thread whether payment value
        // is available.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "isAvailablePayment", callback);
        } else {
            ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).isAvailablePayment(activity, value, new ChargeListener.IsAvailablePaymentNotifier() {

                @Override
                public void onNotify(boolean available) {
                    // The boolean answer is mapped to success with "" or to onFailed(-1, "not
                    // available").
                    if (available) {
                        callback.onSucceeded("");
                    } else {
                        callback.onFailed(-1, "not available");
                    }
                }


                @Override
                public void onError(int errCode, String errMsg) {
                    callback.onFailed(errCode, errMsg);
                }
            });
        }
    }

    public static void getPredictPayment(Activity activity, Map<String, Object> params, final Whale.WhaleCallBack callback) {
        // Overload without an account: it calls the pay plugin's one-argument getPredictPayment on
        // the caller's thread.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "updateVersion", callback);
        } else {
            ((ChargeListener) PluginManager.getInstance(null).getPlugin("pay")).getPredictPayment(new ChargeListener.QueryPredictNotifier() {
                @Override
                public void onNotify(Object obj) {
                    callback.onSucceeded(obj.toString());
                }

                @Override
                public void onError(int errCode, String message) {
                    callback.onFailed(errCode, message);
                }
            });
        }
    }

    public static void callFunction(Activity activity, int funcType, final Whale.WhaleCallBack callback) {
        // Outside debug mode the "jo" plugin runs funcType on the caller's thread; a null callback
        // is tolerated on that path.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "callFunction", callback);
        } else {

            ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).callFunction(activity, funcType, new Notifier() {
                @Override
                public void onError(int errCode, String errMsg) {
                    if (callback !=null) callback.onFailed(errCode, errMsg);
                }

                @Override
                public void onNotify(String data) {
                    if (callback !=null) callback.onSucceeded(data);
                }
            });

        }
    }

    public static void callFunction(Activity activity, int funcType, Map params,
                                    final Whale.WhaleCallBack callback) {
        if (Whale.isDebug) {
            Whale.showDialog(activity, "callFunction", callback);
        } else {

            final Map jsonObj = params;

            ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).callFunction(activity, funcType, jsonObj, new Notifier() {

                @Override
                public void onNotify(String data) {
                    if (callback != null) {
                        callback.onSucceeded(data);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if (callback != null) {
                        callback.onFailed(errCode, errMsg);
                    }
                }

            });

        }
    }

    public static boolean isFunctionSupported(int funcType) {

        // Synchronous plugin query with no debug check.
        return ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).isFunctionSupported(funcType);

    }

    public static boolean isSupportChannel(String channelClassname) {

        // A null class name answers false without reading the config; otherwise it must equal the
        // "class_name" value from JoConfig, and a null config value also gives false.
        boolean _ret = false;
        if (channelClassname != null) {
            String innerClassName = (String) JoConfig.getValue("class_name");

            _ret = channelClassname.equals(innerClassName);
            // The log line needs both Whale.isDebug and DebugConfig.DEBUG.
            if (Whale.isDebug) {
                if (DebugConfig.DEBUG) {
                    Log.d(TAG, "channelClassname: " + channelClassname + "  class_name"
                            + innerClassName);
                }
            }
        }
        return _ret;
    }


    public static void getChargePointConfig(Activity activity, Map<String, String> params,
                                            Whale.WhaleCallBack callback) {
        // Outside debug mode the DskyPlugin singleton is called on the caller's thread, with
        // toWhale adapting its result.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getChargePointConfig", callback);
        } else {
            DskyPlugin.getInstance().getChargePointConfigInfos(params, toWhale(callback));
        }
    }

    private static ActivityV3Interface activityPlugin() {
        // Looked up from PluginManager on every call; nothing is cached here.
        return (ActivityV3Interface) PluginManager.getInstance(null).getPlugin("activity_h5");
    }

    /** The game's callback as a plugin's: OK reaches onSucceeded, ERROR onFailed(-1, message). */
    private static PluginCallback toWhale(final Whale.WhaleCallBack callback) {
        return new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                if (PluginResult2.PluginResultCode.OK == result.getCode()) {
                    callback.onSucceeded(result.getMessage());
                } else if (PluginResult2.PluginResultCode.ERROR == result.getCode()) {
                    callback.onFailed(-1, result.getMessage());
                }
            }
        };
    }




    public static void getMultiChargePointConfig(Activity activity, Map<String, Object> params,
                                                 final Whale.WhaleCallBack callback) {
        // In debug mode only the dialog; otherwise params is captured and the "jo" plugin call is
        // queued on Whale.sApiHandler.
        if (Whale.isDebug) {
            Whale.showDialog(activity, "getMultiChargePointConfig", callback);
        } else {

            final Map<String, Object> _params = params;
            Whale.sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ChannelApi) PluginManager.getInstance(null).getPlugin("jo")).getMultiChargePointConfig(_params, new Notifier() {
                        @Override
                        public void onError(int i, String s) {
                            callback.onFailed(i, s);
                        }

                        @Override
                        public void onNotify(String data) {
                            // Data and errors are passed unchanged, with no null-to-"" step.
                            callback.onSucceeded(data);
                        }
                    });
                }
            });

        }
    }

    public static String getChannelId(Context context) {
    	// In debug mode context must be an Activity. The cast runs only there, before the tip,
    	// and throws ClassCastException for any other Context.
    	if(Whale.isDebug){Activity acty = (Activity)context; Whale.showTip(acty, "getChannelId:TEST0000000");}
        // The channel id comes from the AccountSession singleton in both modes.
        return AccountSession.getInstance().getChannelId();
    }

    public static String getUdid(Context context) {
        // Delegates to DeviceUtils.getUdid with the given context.
        return DeviceUtils.getUdid(context);
    }

    public static String getUserId() {
        // Reads "LAST_LOGIN_USER_ID" from the user plugin and casts it to String.
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        Object data = wm.getExtendValue("LAST_LOGIN_USER_ID");
        String objId = (String) data;

        // A null or empty value is replaced by the fixed literal below, so this method never
        // returns null or an empty string.
        if(objId == null || TextUtils.isEmpty(objId)){
            objId = "openId123456";

        }
        return objId;
    }

    public static String getUserBindedPhone() {
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        // Reads "PLAYER_PHONE_NUMBER" from the user plugin; null or empty becomes "", so callers
        // get a non-null string.
        Object data = wm.getExtendValue("PLAYER_PHONE_NUMBER");
        String objId = (String) data;

        if(objId == null || TextUtils.isEmpty(objId)){
            objId = "";
        }
        return objId;
    }

    public static ArrayList<String> getAccountList() {
        // Returns the user plugin's getAccountList result as the plugin gives it.
        UserLoginInterface wm = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        return wm.getAccountList();
    }
}
