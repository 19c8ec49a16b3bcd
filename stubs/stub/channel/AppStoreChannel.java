/*
 * Stand-in for a channel's SDK adapter (an app store's sign-in and billing), the class that
 * jo_config.txt names for JointOperate; not the real SDK. Init succeeds, login signs in a
 * stand-in user (switchAccount another one), logout and exit confirm, and every pay answers
 * unpaid (-1): there is no store to pay at; only a test's own call (paid) makes it answer paid.
 * Function 112 (SMS pay report) is posted to the billing service; the cloud save keeps data in
 * memory; the charge point switches are the platform's (DskyPlugin); the game's login info,
 * reports, extra pay info and each sign-in to the SDK are kept in calls. JointOperate makes a
 * new instance per call, so the state is static.
 */
package stub.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorribex.impl.DskyPlugin;
import com.dorribex.jo.api.ChannelApiPlugin;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.entity.UserInfo;
import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.ExitListener;
import com.ixlavik.single.pack.notifier.InitListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.LogoutListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStoreChannel extends ChannelApiPlugin {
    public static final int FUNCTION_SMS_REPORT = 112;
    /** The signed-in stand-in user's id, null when signed out. */
    public static volatile String userId;
    private static final Map<String, byte[]> saves = new ConcurrentHashMap<String, byte[]>();
    /** Whether pays answer paid (0); only a test sets it. */
    public static volatile boolean paid;
    /** The calls that have no answer, as "name argument". */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    @Override
    public boolean isChannelEnable(Activity activity) {
        return true;
    }

    @Override
    public void init(Activity activity, InitListener listener) {
        listener.onSuccess();
    }

    @Override
    public void login(Activity activity, LoginListener listener) {
        userId = "store-user-1";
        UserInfo user = new UserInfo();
        user.userId = userId;
        user.userName = "store player";
        user.nickname = "store player";
        user.openId = "open-" + userId;
        user.sessionId = "session-" + System.currentTimeMillis();
        listener.onSuccess(user);
    }

    @Override
    public void logout(Activity activity, LogoutListener listener) {
        userId = null;
        listener.onSuccess();
    }

    @Override
    public void switchAccount(Activity activity, Notifier notifier) {
        userId = "store-user-2";
        notifier.onNotify(userId);
    }

    @Override
    public void channelLogin(Activity activity, ChannelLoginListener listener) {
        calls.add("channelLogin");
    }

    @Override
    public void setLoginInfo(Activity activity, LoginInfo info) {
        calls.add("setLoginInfo");
    }

    @Override
    public void reportUserInfo(Activity activity, Map params, ReportListener listener) {
        calls.add("reportUserInfo " + params);
    }

    public void setExtraPayInfo(Activity activity, HashMap<String, Object> params) {
        calls.add("setExtraPayInfo " + params);
    }

    public void onUserLoggedIn(Activity activity) {
        calls.add("onUserLoggedIn");
    }

    @Override
    public void exit(Activity activity, ExitListener listener) {
        listener.onConfirmed();
    }

    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    @Override
    public void channelPay(Activity activity, int index, String productName, String price, PayResultListener listener) {
        unpaid(productName, listener);
    }

    @Override
    public void channelPay(Activity activity, int index, String productName, PayResultListener listener) {
        unpaid(productName, listener);
    }

    @Override
    public void channelPay(Activity activity, String productName, PayResultListener listener) {
        unpaid(productName, listener);
    }

    @Override
    public void channelPay(Activity activity, Map<Object, Object> paramsMap, PayResultListener listener) {
        unpaid(String.valueOf(paramsMap.get("productName")), listener);
    }

    private void unpaid(String product, PayResultListener listener) {
        listener.onPayNotify(paid ? new PayResult(0, "paid", product, getMethodId(), 1)
                : new PayResult(-1, "unpaid", product, getMethodId(), 1));
    }

    @Override
    public void onNotifyAddPayment(Activity activity) {
    }

    @Override
    public boolean isFunctionSupported(int functionId) {
        return functionId == FUNCTION_SMS_REPORT;
    }

    @Override
    public void callFunction(Activity activity, int functionId, Notifier notifier) {
        notifier.onError(-1, "function " + functionId + " needs its params");
    }

    @Override
    public void callFunction(Context context, final int functionId, final Map<?, ?> paramMap, final Notifier notifier) {
        if (functionId != FUNCTION_SMS_REPORT) {
            notifier.onError(-1, "unsupported function " + functionId);
            return;
        }
        HashMap<String, Object> form = new HashMap<String, Object>();
        form.put("pay_type", paramMap.get("payType"));
        form.put("amount", paramMap.get("amount"));
        RequestExecutor.makeRequestInBackground("POST", "channel/sms_report", form, 0, null, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.Status.OK) {
                    notifier.onNotify(result.getMessage());
                } else {
                    notifier.onError(-1, result.getMessage());
                }
            }
        });
    }

    @Override
    public void updateVersion(Map<String, Object> params, Notifier notifier) {
        notifier.onNotify("{\"has_update\":false}");
    }

    @Override
    public void versionUpdateCheck(Map<String, Object> params, Notifier notifier) {
        notifier.onNotify("{\"has_update\":false}");
    }

    @Override
    public void checkUpdate(Map<String, Object> params, Notifier notifier) {
        notifier.onNotify("{\"has_update\":false}");
    }

    @Override
    public void searchNearby(Map<String, Object> params, Notifier notifier) {
        notifier.onNotify("[]");
    }

    @Override
    public void showFeedbackPage() {
    }

    @Override
    public void saveGameData(Activity activity, String key, byte[] data, Notifier notifier) {
        saves.put(key, data);
        notifier.onNotify(key);
    }

    @Override
    public void downloadGameData(Activity activity, String key, Notifier notifier) {
        byte[] data = saves.get(key);
        if (data == null) {
            notifier.onError(-1, "no data saved under " + key);
        } else {
            notifier.onNotify(new String(data));
        }
    }

    @Override
    public void getMultiChargePointConfig(Map<String, Object> params, final Notifier notifier) {
        // the store has no switches of its own: the platform's for this game and channel
        DskyPlugin.getInstance().getMultiChargePointConfig(params, new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                if (result.getCode() == PluginResult2.PluginResultCode.OK) {
                    notifier.onNotify(result.getMessage());
                } else {
                    notifier.onError(-1, result.getMessage());
                }
            }
        });
    }

    @Override
    public Object invoke(String name, Class<?>[] paramTypes, Object[] args) {
        return null;
    }

    @Override
    public Context getApplicationContext() {
        return null;
    }

    @Override
    public String getDescription() {
        return "app store channel stand-in";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public void makeToast(CharSequence text) {
    }

    @Override
    public void showLoadingBar(Activity activity) {
    }

    @Override
    public void closeLoadingBar() {
    }

    @Override
    public void onApplicationCreate(Context context) {
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }
}
