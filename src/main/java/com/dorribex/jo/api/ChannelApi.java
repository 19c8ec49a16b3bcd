/*
 * Declares the calls the game makes on a channel's SDK: application and activity setup, sign-in
 * and account switching, several forms of channel payment, exit, update checks, cloud game data
 * and numbered channel functions. Apart from the boolean and int queries, no method returns its
 * outcome; results come back only through the listener or Notifier passed in.
 */
package com.dorribex.jo.api;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.ExitListener;
import com.ixlavik.single.pack.notifier.InitListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.LogoutListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.ReportListener;

import java.util.Map;

/**
 * A channel's SDK as the game uses it ("jo"): init, sign-in, pay, exit and the channel's
 * functions. Answers come only through the listeners passed in.
 */
public interface ChannelApi {
    void onApplicationCreate(Context context);

    void init(Activity activity, InitListener listener);

    boolean isChannelEnable(Activity activity);

    void login(Activity activity, LoginListener listener);

    void logout(Activity activity, LogoutListener listener);

    void channelLogin(Activity activity, ChannelLoginListener listener);

    void switchAccount(Activity activity, Notifier notifier);

    void setLoginInfo(Activity activity, LoginInfo info);

    void reportUserInfo(Activity activity, Map params, ReportListener listener);

    /**
     * The four channelPay forms differ only in what identifies the purchase: an index with a
     * product name, the same with a price, a name alone, or a free-form parameter map. Each one
     * reports through PayResultListener.
     */
    void channelPay(Activity activity, int index, String productName, PayResultListener listener);

    void channelPay(Activity activity, int index, String productName, String price, PayResultListener listener);

    void channelPay(Activity activity, String productName, PayResultListener listener);

    void channelPay(Activity activity, Map<Object, Object> paramsMap, PayResultListener listener);

    int getMethodId();

    void onNotifyAddPayment(Activity activity);

    void exit(Activity activity, ExitListener listener);

    boolean isShowExitDialog();

    /**
     * Functions are picked by number; one form takes an activity, the other a context and a
     * parameter map.
     */
    void callFunction(Activity activity, int functionId, Notifier notifier);

    void callFunction(Context context, int functionId, Map<?, ?> paramMap, Notifier notifier);

    boolean isFunctionSupported(int functionId);

    void updateVersion(Map<String, Object> params, Notifier notifier);

    void versionUpdateCheck(Map<String, Object> params, Notifier notifier);

    void checkUpdate(Map<String, Object> params, Notifier notifier);

    void searchNearby(Map<String, Object> params, Notifier notifier);

    void showFeedbackPage();

    /**
     * Stores bytes under a key; downloadGameData takes the same kind of key, and each reports
     * through the notifier.
     */
    void saveGameData(Activity activity, String key, byte[] data, Notifier notifier);

    void downloadGameData(Activity activity, String key, Notifier notifier);

    void getMultiChargePointConfig(Map<String, Object> params, Notifier notifier);
}
