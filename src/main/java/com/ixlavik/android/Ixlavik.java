/*
 * Static facade a game uses to drive an in-app payment SDK. Most public calls first check that
 * initialize has created the background handler, then wrap their arguments in a task object and
 * post it to that one background thread, so the tasks run one at a time in the order they were
 * posted. Some queries instead read the plugin registered as "payment" or "standard" through
 * PluginManager, synchronously on the caller's thread. Those that check sHasInitializingDone
 * return a fixed default until the flag is set. The static state shared by all methods is the
 * background handler, a main-thread handler, the init-done flag and the latest order-created
 * callback. createOrder skips the queue and calls PaymentEngine directly, reporting through an
 * OrderCallback.
 */
package com.ixlavik.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.ixlavik.android.frame.PaymentEngine;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.frame.bean.Payment;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.google.gson.JsonObject;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.database.DatabaseConfig;
import com.ixlavik.lib.internal.BaseBean;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.ixlavik.lib.plugin.interfaces.PluginInterface;
import com.ixlavik.lib.plugin.interfaces.StandardInterface;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.SimCardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供给第三方游戏调用的SDK
 */
public abstract class Ixlavik {

    /**
     * Handler for the single background HandlerThread that initialize creates. It stays null until
     * then, and every method that throws IllegalStateException uses that null as its "not
     * initialized" test. Because all tasks go through one looper, they run in the order they are
     * posted.
     */
    protected static Handler sApiHandler;
    /**
     * Query methods read this flag to choose between asking a plugin and returning a fallback
     * value. onPause and onResume read it to decide whether to post their task at all.
     * isSdkInitCompleted exposes it to callers.
     */
    protected static boolean sHasInitializingDone = false;

    static {
        // Runs once, when the class is first loaded, so SdkConfig is initialized before any static
        // method here executes.
        SdkConfig.init();
    }

    /**
     * Posts to the UI thread. processOnAppInitListener uses it so that OnAppInitListener plugins
     * are notified on the main thread rather than on the background API thread.
     */
    protected static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static final String KEY_HAS_PAY_METHOD = "has_pay_method";

    /**
     * 支付宝订阅
     */
    public static final int SUBSCRIPTION_ALIPAY = 1;
    /**
     * 微信订阅
     */
    public static final int SUBSCRIPTION_WECHAT = 2;
    /**
     * 自动选择
     */
    public static final int SUBSCRIPTION_AUTO = 3;

    private static final String TAG = "IxlavikApi";
    public static final int PAY_BEFORE_CREATED = 1;
    public static final int PAY_AFTER_CREATED = 2;

    /**
     * Values returned by getSoundStatus. ON or OFF is returned only once initialization is done
     * and the "pay" config is "cm"; in every other case the result is SOUND_STATUS_LAST_SET.
     */
    public final static int SOUND_STATUS_ON = 1;
    public final static int SOUND_STATUS_OFF = 2;
    /**
     * 音效状态沿用上次的设置
     */
    public final static int SOUND_STATUS_LAST_SET = 3;

    /**
     * 最近一次购买时传入的订单创建回调
     */
    public static OrderCreatedCallback mOrderCreatedCallback;

    /**
     * 初始化SDK<br>
     * 请等待{@link IxlavikInterface#onSdkInitializeCompleted()}回调后再调用SDK其它功能<br>
     *
     * @param activity 初始化Activity
     * @param settings 初始化配置信息
     * @param listener 初始化监听器
     */
    @SuppressWarnings("javadoc")
    public static void initialize(Activity activity, IxlavikSettings settings, IxlavikInterface listener) {
        // The thread is created only on the first call. Later calls reuse the same thread but
        // still post another SdkInitializeTask.
        if (sApiHandler == null) {
            // Runs at background priority so queued SDK work does not compete with the game's UI
            // thread.
            HandlerThread thread = new HandlerThread("pay_api_call_thread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            sApiHandler = new Handler(thread.getLooper());
        }
        Runnable task = new SdkInitializeTask(activity, settings, listener);
        // Initialization runs asynchronously on the background thread; this method returns as soon
        // as the task is queued.
        sApiHandler.post(task);
        // Runs synchronously on the caller's thread right after posting, so it may execute before
        // or at the same time as the queued init task.
        initPlugin(activity);
    }
/**
 * 设置登录用户与游戏账号信息<br>
 *
 * @param activity Activity
 * @param account IXLAVIK user account information
 */
public static void setAccountInfo(Activity activity, IxlavikAccount account) {
    // Unlike most calls, this writes the cache on the caller's thread first and only the follow-up
    // task is queued.
    if (sApiHandler == null) {
        throw new IllegalStateException("please invoke ixlavik.initialize() first");
    }
    Runnable task = new SetAccountInfoTask(account);
    LogUtil.i(TAG, "setAccountInfo in thread" + Thread.currentThread().getName());
    // Every cache write and the commit finish before SetAccountInfoTask is posted, so that task
    // sees the new account values already stored.
    IxlavikCache cache = IxlavikCache.get(activity);
    LogUtil.i(TAG, "setAccountInfo in get cache");
    cache.put("access_token", account.accessToken);
    LogUtil.i(TAG, "setAccountInfo in put token");
    cache.put("token_secret", account.accessTokenSecret);
    LogUtil.i(TAG, "setAccountInfo in put secret");
    cache.put("user_id", account.userId);
    LogUtil.i(TAG, "setAccountInfo in put user_id");
    cache.put("game_id", account.gameId);
    // True only for a non-null, non-empty gameId. For example, gameId "" stores false and "42"
    // stores true.
    cache.put("is_game_id_ready", account.gameId != null && account.gameId.length() > 0);
    LogUtil.i(TAG, "setAccountInfo in put game_id");
    // Marked ready on every call, without checking the token values themselves.
    cache.put("is_token_ready", true);
    LogUtil.i(TAG, "setAccountInfo in put _token_ready");
    // The entries above are committed together after all the puts.
    cache.commit();
    LogUtil.i(TAG, "setAccountInfo in commit");
    sApiHandler.post(task);
}

    /**
     * 注册计费插件
     *
     * @param context            Context
     * @param plugin             {@link DynamicPaymentPlugin}
     * @param ignoreConventPlugs {@link PaymentMethod}
     */
    public static void registerPaymentPlugin(Context context, Class<? extends DynamicPaymentPlugin> plugin, PaymentMethod ignoreConventPlugs) {
        // Registration is queued behind any pending initialization, so it runs after an initialize
        // call made earlier.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new RegisterPaymentPluginTask(context, plugin, ignoreConventPlugs);
        sApiHandler.post(task);
    }

    public static void getPredictPayment(PaymentListener callback) {
        // Before initialization, with a callback given, this fails at once on the caller's thread
        // with a fixed JSON error string instead of queuing work.
        if (sApiHandler == null && callback != null) {
            Log.e(TAG, "please invoke ixlavik.initialize() first");
            callback.onFail("{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}");
        } else {
            Runnable task = new PredictPaymentTask(callback);
            sApiHandler.post(task);
        }
    }

    /**
     * Same guard as the overload above, but the queued task predicts the payment for one product.
     */
    public static void getPredictPayment(String productId, PaymentListener callback) {
        if (sApiHandler == null && callback != null) {
            Log.e(TAG, "please invoke ixlavik.initialize() first");
            callback.onFail("{\"error_code\":\"404\",\"error_msg\":\"payment not found\"}");
        } else {
            Runnable task = new ProductPredictPaymentTask(productId, callback);
            sApiHandler.post(task);
        }
    }

    /**
     * Follows the same pre-init pattern as getPredictPayment, except the failure text is plain
     * text rather than JSON.
     */
    public static void isSupportSms(String productId, PaymentListener callback) {
        if (sApiHandler == null && callback != null) {
            Log.e(TAG, "please invoke ixlavik.initialize() first");
            callback.onFail("payment sdk not init finish");
        } else {
            Runnable task = new SmsSupportQueryTask(productId, callback);
            sApiHandler.post(task);
        }
    }

    /**
     * Unlike the query methods above, this one throws when not initialized instead of reporting
     * through the callback.
     */
    public static void isAvailablePayment(Context context, int paymentId, PaymentListener callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new AvailablePaymentQueryTask(context, paymentId, callback);
        sApiHandler.post(task);
    }

    public static void getPayPreInfo(Context context, PaymentListener callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new PayPreInfoTask(context, callback);
        sApiHandler.post(task);
    }

    /**
     * 支付时是否需要弹出电信支付确认框
     *
     * @return 是否需要
     */
    public static boolean isNeedCTPayConfirm() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // Reads the payment plugin synchronously on the caller's thread. It checks only for the
        // handler, not for the init-done flag.
        boolean temp = ((PaymentFrameworkInterface) PluginManager.getInstance(null).getPlugin("payment")).isNeedCTPayConfirm();
        Log.i(TAG, "isNeedCTPayConfirm = " + temp);
        return temp;
    }

    public static boolean isOperaterVersion() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // Before initialization is flagged done, logs a warning and reports false instead of
        // asking the standard plugin.
        if (!sHasInitializingDone) {
            printUninitWarning();
            return false;
        }
        return ((StandardInterface) PluginManager.getInstance(null).getPlugin("standard")).isOperaterVersion();
    }

    /**
     * Records the same statistics event as the purchase calls before queuing the subscription
     * task.
     */
    public static void subscription(Activity activity, String productId, int flag, final PurchaseCallback futureCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable task = new SubscriptionTask(futureCallback, productId, activity, flag);
        sApiHandler.post(task);
    }

    /**
     * The query and close variants below follow the same record-then-post sequence as
     * subscription.
     */
    public static void subscriptionquery(Activity activity, String productId, int flag, final PurchaseCallback futureCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable task = new SubscriptionQueryTask(futureCallback, productId, activity, flag);
        sApiHandler.post(task);
    }

    public static void subscriptionclose(Activity activity, String productId, int flag, final PurchaseCallback futureCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable task = new SubscriptionCloseTask(futureCallback, productId, activity, flag);
        sApiHandler.post(task);
    }

    /**
     * The agreement calls below only package their arguments into a task; the result arrives later
     * through the PaymentListener.
     */
    public static void thirdPayAgreementSign(int  methodId, String userId, String ackData, PaymentListener callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new ThirdPayAgreementSignTask(callback, methodId, userId, ackData);
        sApiHandler.post(task);
    }

    public static void thirdPaySignAckVerify(int methodId, String ackData, PaymentListener callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new ThirdPaySignAckVerifyTask(callback, methodId, ackData);
        sApiHandler.post(task);
    }

    public static void thirdPayAgreementunsign(int  methodId, PaymentListener callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new ThirdPayAgreementUnsignTask(callback, methodId);
        sApiHandler.post(task);
    }

    public static void thirdPayAgreementQuery(int methodId, PaymentListener callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        LogUtil.i(TAG, "isAlipayFastUser");
        Runnable task = new ThirdPayAgreementQueryTask(callback, methodId);
        sApiHandler.post(task);
    }

    /**
     * Shared warning for the synchronous queries that return a default value before initialization
     * is flagged done.
     */
    private static void printUninitWarning() {
        Log.w(TAG, "should call this method after isSdkInitCompleted() returned true");
    }

    /**
     * Has no init check and calls the payment plugin directly. The listener is wrapped in
     * OwnProductResultHandler, which receives the plugin's reply and passes it on to the callback.
     */
    public static void isOwnProudct(String productIdentifier, String extral_info, PaymentListener callback) {
        ((PaymentFrameworkInterface) PluginManager.getInstance(null).getPlugin("payment")).isOwnProudct(productIdentifier, extral_info, new OwnProductResultHandler(callback));

    }

    /**
     * Returns true on every call without consulting any plugin.
     */
    @Deprecated
    public static boolean isRedeemEnabled() {
        return true;
    }

    /**
     * The new Activity is handed over on the background thread, in order with any tasks already
     * queued.
     */
    public static void setCurrentActivity(Activity activity) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new SetCurrentActivityTask(activity);
        sApiHandler.post(task);
    }

    /**
     * The result reaches the RedeemListener asynchronously from the queued task.
     */
    public static void showRedeemView(Activity activity, RedeemListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Log.i(TAG, "showRedeemView was called!");
        LogUtil.i(TAG, "showRedeemView showRedeemView");
        Runnable task = new RedeemViewRequestTask(listener, activity);
        sApiHandler.post(task);
    }

    /**
     * Same as showRedeemView but takes the redeem code from the caller.
     */
    public static void getRedeemResult(Activity activity, String redeemCode, RedeemListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Log.i(TAG, "getRedeemResult was called!");
        LogUtil.i(TAG, "getRedeemResult showRedeemView");
        Runnable task = new RedeemResultRequestTask(listener, activity, redeemCode);
        sApiHandler.post(task);
    }

    /**
     * Overload that also passes the player and server identifiers to the redeem task.
     */
    public static void showRedeemView(Activity activity, String playerId, String serverId, RedeemListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Log.i(TAG, "showRedeemView was called!");
        LogUtil.i(TAG, "showRedeemView showRedeemView");
        Runnable task = new PlayerRedeemViewRequestTask(listener, activity, playerId, serverId);
        sApiHandler.post(task);
    }

    /**
     * Before initialization is flagged done, the pause is dropped silently and nothing is queued.
     */
    public static void onPause(Activity activity) {
        if (sHasInitializingDone) {
            Runnable task = new PaymentPauseTask(activity);
            sApiHandler.post(task);
        }
    }

    /**
     * Invokes the static PaymentPlugin.onApplicationCreate by reflection. Catching Throwable means
     * any failure, such as a missing class or an exception inside the method, is only printed and
     * never reaches the application's create path.
     */
    public static void onApplicationCreate(Context context) {
        Log.i(TAG, "onApplicationCreateIxlavikApi");
        try {
            Class.forName("com.ixlavik.android.frame.PaymentPlugin")
                    .getDeclaredMethod("onApplicationCreate", Context.class)
                    .invoke(null, context);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The task object is built on every call, but it is posted only once initialization is flagged
     * done.
     */
    public static void onResume(Activity activity) {
        Runnable task = new PaymentResumeTask(activity);
        if (sHasInitializingDone) {
            sApiHandler.post(task);
        }
    }

    /**
     * When not initialized, confirms the exit straight away so the game can still close; a null
     * callback is simply skipped.
     */
    public static void showExit(Activity activity, ExitCallback callback) {
        Log.i(TAG, "showExit");
        if (sApiHandler == null) {
            if (callback != null) {
                callback.onExitConfirmed();
            }
            return;
        }
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        // Once initialized, the exit decision is reported later through ExitCallback from the
        // queued task.
        Runnable task = new ShowExitTask(callback, activity);
        sApiHandler.post(task);
    }

    /**
     * Before initialization this returns without posting anything and without calling the
     * callback.
     */
    public static void showCmExit(Activity activity, ExitCallback callback) {
        Log.i(TAG, "showCmExit");
        if (sApiHandler == null) {
            return;
        }
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new ShowCmExitTask(callback, activity);
        sApiHandler.post(task);
    }

    /**
     * Variant without a callback, queuing ShowCmExitFinishTask instead.
     */
    public static void showCmExit(Activity activity) {
        Log.i(TAG, "showCmExit");
        if (sApiHandler == null) {
            return;
        }
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new ShowCmExitFinishTask(activity);
        sApiHandler.post(task);
    }

    /**
     * Returns true before initialization is flagged done; afterwards it asks the standard plugin.
     */
    @Deprecated
    public static boolean isSoundEnabled() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        if (!sHasInitializingDone) {
            printUninitWarning();
            return true;
        }
        return ((StandardInterface) PluginManager.getInstance(null).getPlugin("standard")).isSoundEnabled();
    }

    /**
     * Unlike isSoundEnabled, this reports LAST_SET before initialization rather than assuming
     * sound is on.
     */
    public static int getSoundStatus() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        if (!sHasInitializingDone) {
            printUninitWarning();
            return SOUND_STATUS_LAST_SET;
        }
        // The comparison ignores case, so "CM" or "Cm" also selects the plugin's answer. For
        // example, "cm" with sound enabled returns SOUND_STATUS_ON, while any other config value
        // returns SOUND_STATUS_LAST_SET.
        if (IxlavikCache.get().getConfig("pay").equalsIgnoreCase("cm")) {
            return ((StandardInterface) PluginManager.getInstance(null).getPlugin("standard")).isSoundEnabled() ? SOUND_STATUS_ON : SOUND_STATUS_OFF;
        }

        return SOUND_STATUS_LAST_SET;
    }

    /**
     * The product details arrive later through ProductListener from the queued task.
     */
    public static void getProductInfoByIdentifier(String identifier, ProductListener listener) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new ProductInfoTask(listener, identifier);
        sApiHandler.post(task);
    }

    /**
     * Main purchase entry point. The event is recorded on the caller's thread, and the purchase
     * itself runs on the background thread.
     */
    public static void purchaseProduct(Activity activity, final String productId, final String extral_info, final int methodId, final PurchaseCallback payCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        // Only callbacks that also implement OrderCreatedCallback replace the stored one. A plain
        // PurchaseCallback leaves the previously stored callback in place.
        if (payCallback instanceof OrderCreatedCallback) {
            mOrderCreatedCallback = (OrderCreatedCallback) payCallback;
        }

        Runnable task = new PurchaseProductTask(payCallback, productId, activity, extral_info, methodId);
        sApiHandler.post(task);
    }

    /**
     * Convenience overload that passes null as extral_info.
     */
    public static void purchaseProduct(Activity activity, final String productId, int methodId, PurchaseCallback payCallback) {
        purchaseProduct(activity, productId, null, methodId, payCallback);
    }

    /**
     * Overload taking a custom discount factor, which is handed unchanged to DiscountPurchaseTask.
     */
    public static void  purchaseProduct(Activity activity, String productIdentifier, int methodId, float customDiscount, PurchaseCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        LogUtil.i(TAG, "purchaseProduct by this methodId = " + methodId);

        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        if (callback instanceof OrderCreatedCallback) {
            mOrderCreatedCallback = (OrderCreatedCallback) callback;
        }
        Runnable task = new DiscountPurchaseTask(callback, productIdentifier, activity, methodId, customDiscount);
        sApiHandler.post(task);

    }

    /**
     * Differs from the first purchaseProduct only in argument order (int before String), so Java
     * picks the overload by parameter types. Here the callback is stored before the statistics
     * event is recorded.
     */
    public static void purchaseProduct(Activity activity, final String productId, final int methodId, final String extral_info, final PurchaseCallback payCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        if (payCallback instanceof OrderCreatedCallback) {
            mOrderCreatedCallback = (OrderCreatedCallback) payCallback;
        }
        LogUtil.i(TAG, "purchaseProduct by this methodId = " + methodId);

        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable task = new SelectedMethodPurchaseTask(payCallback, productId, activity, methodId, extral_info);
        sApiHandler.post(task);
    }

    /**
     * Convenience overload that passes null as extral_info to the three-argument third-party
     * variant.
     */
    public static void purchaseProductWithThirdPay(Activity activity, final String productId, PurchaseCallback payCallback) {
        purchaseProductWithThirdPay(activity, productId, null, payCallback);
    }

    /**
     * The online subscription calls below receive the caller's map unchanged and follow the same
     * record-then-post sequence.
     */
    public static void subscriptionOnlineclose(Activity activity, HashMap<String,Object> callbackData, PurchaseCallback payCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable task = new OnlineSubscriptionCloseTask(payCallback, activity, callbackData);
        sApiHandler.post(task);
    }

    public static void subscriptionOnline(Activity activity, HashMap<String,Object> callbackData, PurchaseCallback payCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        LogUtil.i(TAG, "subscriptionOnline1");
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable task = new OnlineSubscriptionTask(payCallback, activity, callbackData);
        sApiHandler.post(task);
    }

    public static void subscriptionOnlineQuery(Activity activity, HashMap<String,Object> callbackData, PurchaseCallback payCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Runnable task = new OnlineSubscriptionQueryTask(payCallback, activity, callbackData);
        sApiHandler.post(task);
    }

    /**
     * Same callback capture as purchaseProduct, but the task routes the purchase to third-party
     * payment.
     */
    public static void purchaseProductWithThirdPay(Activity activity, final String productId, final String extral_info, final PurchaseCallback payCallback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.CASUAL_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        if (payCallback instanceof OrderCreatedCallback) {
            mOrderCreatedCallback = (OrderCreatedCallback) payCallback;
        }
        Runnable task = new ThirdPayPurchaseTask(payCallback, productId, activity, extral_info);
        sApiHandler.post(task);
    }

    /**
     * Returns false before initialization is flagged done, so a purchased product is reported as
     * not purchased until then.
     */
    public static boolean isProductPurchased(String productIdentifier) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        if (!sHasInitializingDone) {
            printUninitWarning();
            return false;
        }
        return ((PaymentFrameworkInterface) PluginManager.getInstance(null).getPlugin("payment")).isProductPurchased(productIdentifier);
    }

    /**
     * Synchronous and checks only for the handler. The plugin instance is logged so a missing
     * payment plugin can be seen in the log before the call.
     */
    public static boolean hasPaymentMethod(final String methodName) {
        Log.i(TAG, "hasPaymentMethod");
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        PluginManager pm = PluginManager.getInstance(null);
        PaymentFrameworkInterface pp = (PaymentFrameworkInterface) pm.getPlugin("payment");
        Log.i(TAG, "hasPaymentMethod pm:" + pm + ",paymentplugin:" + pp);
        boolean status = pp.hasPaymentMethod(methodName);
        Log.i(TAG, "hasPaymentMethod status:" + status);
        return status;
    }

    /**
     * Looks up the item, calls PaymentEngine and reports through OrderCallback without using the
     * background queue. The item lookup runs on the caller's thread.
     */
    public static void createOrder(Activity activity, final int methodId, final String productIdentifier, final String extral_info, final Map<String, Object> data, final String server_id, final float customDiscount, final OrderCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        final Item item = PaymentPlugin.getInstance().findItemByIdentifier(productIdentifier);

        // An unknown identifier fails synchronously with "product no found", and no request is
        // sent.
        if (item == null) {
            callback.onFailed("product no found");
            return;
        }
        // The parameter map is built before the request and completed with order fields inside
        // onSuccess.
        final HashMap<String, Object> resultParams = preparePayParams(activity, item, methodId, productIdentifier, extral_info, server_id, customDiscount);

        final HashMap<String, Object> postData = new HashMap<String, Object>();
        postData.put("product_id", item.product.id);
        // The request always carries discount 1; customDiscount travels separately as an argument
        // to createOrder.
        postData.put("discount", 1);
        postData.put("extral_info", extral_info);
        postData.put("server_id", server_id);
        // Caller data is copied after the defaults, so a matching key replaces them. For example,
        // data {"discount": 0.8} overrides the 1 set above.
        if (data != null) {
            for (String key : data.keySet()) {
                postData.put(key, data.get(key));
            }
        }
        // The returned instance is not kept; the order request itself goes through the static
        // createOrder below.
        PaymentEngine.getInstance();
        PaymentEngine.createOrder(methodId, 2, customDiscount, postData, false, new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                LogUtil.i(TAG, "createOrder object = " + object);
                Payment order = (Payment) object;
                JsonObject arg = new JsonObject();
                arg.addProperty("extral_info", extral_info);
                arg.addProperty("server_id", server_id);
                arg.addProperty("order_id", order.id);
                PluginResult result = new PluginResult(PluginResult.Status.CREATED_ORDER, arg);
                // The created order is converted to a map so that its id, its price and the whole
                // payment map can be returned to the caller.
                Map objmap = order.toMap();
                resultParams.put("order.id", objmap.get("id"));
                resultParams.put("result.payment", objmap);
                resultParams.put("order.price", objmap.get("price"));
                // The item's pay configuration is added so the caller gets everything needed to
                // pay in one map.
                resultParams.put("payConfig", item.payConfig);
                callback.onOrderCreated(resultParams);
            }

            @Override
            public void onFail(ServerError error) {
                // Server errors are passed to the callback in their string form.
                LogUtil.i(TAG, "createOrder object = " + error.toString());
                callback.onFailed(error.toString());
            }
        });
    }

    /**
     * Counts an online-game pay event and records statistics before queuing the charge page task.
     */
    public static void showChargePage(String extral_info, String server_id, int methodId, final ChargeCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.ONLINE_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Count.record();
        Runnable task = new ShowChargePageTask(callback, extral_info, server_id, methodId);
        sApiHandler.post(task);
    }

    /**
     * 购买一项道具<br>
     * 结果通过{@link ChargeCallback}回调<br>
     */
    public static void showChargePage(float price, String productName, String extral_info, String server_id, int methodId, final ChargeCallback callback) {
        // Variant for a page with a caller-supplied price and product name.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Count.onActionReportEventSingle(Count.ONLINE_GAME_PAY_INTERFACE, Count.VALUE_EMPTY);
        Count.record();
        Runnable task = new ShowPricedChargePageTask(callback, price, productName, extral_info, server_id, methodId);
        sApiHandler.post(task);
    }

    /**
     * Direct online charge with no page shown. Unlike the showChargePage calls, no statistics are
     * recorded here.
     */
    public static void purchaseProduct(int methodId, float price, String productName, String extral_info, String server_id, final ChargeCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        LogUtil.i(TAG, "purchaseProduct by this methodId = " + methodId);
        Runnable task = new OnlineChargeProductTask(callback, extral_info, server_id, methodId, price, productName);
        sApiHandler.post(task);
    }

    /**
     * Charge tied to a product id; the other arguments go unchanged into ProductChargeTask.
     */
    public static void purchaseProduct(String productId, float price, String productName, String extral_info, String server_id, int methodId, final ChargeCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new ProductChargeTask(callback, extral_info, server_id, productId, price, productName, methodId);
        sApiHandler.post(task);
    }

    /**
     * Also passes the caller's original order JSON through to the task.
     */
    public static void purchaseProduct(String productId, float price, String productName, String extral_info, String server_id, String originalJson, int methodId, final ChargeCallback callback) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new OriginalOrderChargeTask(callback, extral_info, server_id, productId, price, productName, originalJson, methodId);
        sApiHandler.post(task);
    }

    /**
     * Before initialization is flagged done, returns "[]", the text of an empty JSON array.
     */
    public static String getGivensForProduct(String productIdentifier) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        if (!sHasInitializingDone) {
            printUninitWarning();
            return "[]";
        }
        return ((PaymentFrameworkInterface) PluginManager.getInstance(null).getPlugin("payment")).getGivensForProduct(productIdentifier);
    }

    /**
     * Before initialization is flagged done, fails synchronously with an empty message instead of
     * queuing the task.
     */
    public static void getGivensListForProduct(IxlavikCallBack callBack) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }

        if (!sHasInitializingDone) {
            printUninitWarning();
            callBack.onFailed("");
            return;
        }
        Runnable task = new GivensListTask(callBack);
        sApiHandler.post(task);
    }

    /**
     * Asks the payment plugin directly, with no init or handler check.
     */
    public static boolean isSmsUser(String parentId) {
        return ((PaymentFrameworkInterface) PluginManager.getInstance(null).getPlugin("payment")).isSmsUser(parentId);
    }

    /**
     * 设置自定义版本信息
     *
     * @param customVersion 传入的版本信息字符串
     */
    public static void setCustomVersion(final String customVersion) {
        // Unlike most calls here, this posts without checking the handler first.
        Runnable task = new SetCustomVersionTask(customVersion);
        sApiHandler.post(task);
    }

    /**
     * Calls a method of an optional external plugin API by reflection. Any Exception, including a
     * missing class, is printed and otherwise ignored.
     */
    public static void setCurrenyIdsActivity(Activity activity) {
        try {
            Class.forName("com.ids.plugin.API.PluginAPI")
                    .getDeclaredMethod("setCurrenyActivity", Activity.class).invoke(null, activity);
            LogUtil.i("va", "setCurrenyActivity");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by initialize on the caller's thread. Failures are printed only, so initialization
     * continues when that plugin API is absent.
     */
    public static void initPlugin(Activity activity) {
        try {
            Class.forName("com.ids.plugin.API.PluginAPI")
                    .getDeclaredMethod("initialize", Activity.class).invoke(null, activity);
            LogUtil.i("plugin", "init plugin");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Abstract class with an empty default method, so a listener overrides only the callback it
     * needs.
     */
    public static abstract class IxlavikInterface {
        public void onSdkInitializeCompleted() {

        }
    }

    /**
     * Generic result callback: the failure path gets an error text and the success path gets JSON
     * data.
     */
    public static abstract class IxlavikCallBack {
        public abstract void onFailed(String error);

        public abstract void onSucceeded(String jsonData);
    }

    /**
     * Used by the charge page and online purchase calls.
     */
    public static interface ChargeCallback {
        /**
         * 关闭充值页面时回调
         */
        public void onChargePageFinished();
        public void onOrderCreated(String orderId, String identifier, String extral_info);
    }
    /**
     * Either method may be called depending on the player's choice; showExit calls onExitConfirmed
     * directly when not initialized.
     */
    public static interface ExitCallback {
        public void onExitConfirmed();

        public void onExitCanceled();
    }

    /**
     * Shared by the query calls; data is passed as strings, which the pre-init failures fill with
     * fixed text.
     */
    public static interface PaymentListener {
        public void onSuccess(String data);

        public void onFail(String data);
    }

    /**
     * 将旧数据库文件复制为新版本数据库文件名（仅当新文件尚不存在时）
     */
    static void initDatabase2NewVersion(Context context) {
        // Copying happens only when the old file exists and the new one does not, so an existing
        // new database is never overwritten.
        FileInputStream in = null;
        // The old database file name is assembled piece by piece.
        String oldName = new StringBuilder().append("s").append("k").append("y").append("n").append("e").append("t")
                .append("V").append("2").toString();
        String newName = DatabaseConfig.getDatabaseName();
        // Both paths point into the app's own databases directory; java.io.File normalizes the
        // repeated separators.
        File oldFile = new File("//data/data//" + context.getPackageName() + File.separator + "databases"
                + File.separator + oldName);
        File newFile = new File("//data/data//" + context.getPackageName() + File.separator + "databases"
                + File.separator + newName);
        // Once the new file exists, later calls skip the copy entirely.
        if (oldFile.exists() && !newFile.exists()) {
            FileOutputStream out = null;
            try {
                in = new FileInputStream(oldFile);
                out = new FileOutputStream(newFile);
                // Copies in 1 KB chunks until read returns -1 at end of file, writing only the n
                // bytes actually read.
                byte[] buffer = new byte[1024];
                int n;
                while (-1 != (n = in.read(buffer))) {
                    out.write(buffer, 0, n);
                }
                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is deleted on I/O failure, so the next call sees no new file and
                // tries the copy again.
                newFile.delete();
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not stop the
                // other from closing.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // apk元数据
    private static void initRequestApkMeta(Activity activity) {
        // Builds the package name, game version, SDK version and channel id for the "a_meta" cache
        // entry.
        Map<String, Object> mp = new HashMap<String, Object>();
        mp.put("pk", activity.getPackageName());// package name
        mp.put("gv", SimCardUtil.getGameVersion(activity));
        mp.put("sv", IxlavikCache.get().getSdkVersion());
        mp.put("ic", IxlavikCache.get().getChannelId());

        // Merges into any existing map rather than replacing it. Keys set here overwrite old
        // values, and other stored keys are kept.
        Map<String, Object> mpOld = (Map<String, Object>) IxlavikCache.get().get("a_meta");
        if (mpOld == null) {
            mpOld = new HashMap<String, Object>();
        }

        mpOld.putAll(mp);
        // The merged map is stored back under the same key.
        IxlavikCache.get().put("a_meta", mpOld);
    }

    /**
     * Refreshes the app metadata first, then notifies each plugin that declares OnAppInitListener.
     */
    static void processOnAppInitListener(final Activity activity) {
        initRequestApkMeta(activity);
        PluginManager pm = PluginManager.getInstance(null);
        for (PluginInterface listener : pm.getPluginsByInterface(OnAppInitListener.class)) {
            // The instanceof check guards the cast made inside the task.
            if (listener instanceof OnAppInitListener) {
                Runnable task = new NotifyAppInitListenerTask(listener, activity);
                // Each listener gets its own task on the main thread, run in the order the plugins
                // are returned.
                sMainHandler.post(task);
            }
        }
    }

    /**
     * Receives the parameter map that createOrder builds, or a failure text.
     */
    public interface OrderCallback {

        public void onFailed(String arg);

        public void onOrderCreated(Map<String, Object> data);

    }

    public static interface ProductListener {

        public void onGetProductInfoSuccessed(Product obj);

        public void onGetProductInfoFail(String errMsg);

    }

    public static interface RedeemListener {
        public void onRedeemSucceed(String giftItemsJSONString);

        public void onRedeemFail(String errorMsg);
    }

    /**
     * Base purchase callback. Richer results come through the sub-interfaces below.
     */
    public static interface PurchaseCallback {
        public void onPurchaseSucceeded(String orderid);

        public void onPurchaseFailed(String productId, String orderid);

    }

    /**
     * Adds a single completion event carrying a PurchaseResult.
     */
    public static interface PurchaseCallback2 extends PurchaseCallback {
        public void onPurchaseCompleted(PurchaseResult result);

        /**
         * code is CODE_SUCCESS, CODE_FAILED or CODE_CANCELD; METHOD_ID_INVALID marks a result with
         * no valid method id.
         */
        public static class PurchaseResult {
            public static final int CODE_SUCCESS = 1;
            public static final int CODE_FAILED = 2;
            public static final int CODE_CANCELD = 3;
            public static final int METHOD_ID_INVALID = -1;

            public static final int METHOD_TYPE_THIRD_PARTY_PAY = 1;
            public static final int METHOD_TYPE_SMS_PAY = 2;

            public int code;
            public int methodId;
            public int methodType;
            public String message;
            public String orderid;
            public String identifier;
        }

    }

    /**
     * The purchase methods store a callback of this type in mOrderCreatedCallback.
     */
    public static interface OrderCreatedCallback extends PurchaseCallback2 {
        public void onOrderCreated(OrderCreatedResult result);
        /**
         * Data delivered when an order is created: the order id, product identifier, extra text,
         * creation time and method id.
         */
        public static class OrderCreatedResult {
            public String orderid;
            public String identifier;
            public String extra;
            public long orderCreatedTime;
            public int methodId;
        }
    }

    /**
     * Product description given to ProductListener. type takes one of the TYPE_ constants below.
     */
    public static class Product extends BaseBean {

        public static final int TYPE_LEISURE_ACTIVATION = 0;
        public static final int TYPE_LEISURE_CONSUMABLE = 1;
        public static final int TYPE_LEISURE_SUBSCRIBE = 2;
        public static final int TYPE_ONLINE_CHARGE = 3;

        public String id;
        public String identifier;
        public String name;
        public String description;
        public String icon;
        public int type;
        public float price;

        @Override
        public String toString() {
            // Each field goes on its own line, separated by "\n\r".
            return "Product id = " + id + "\n\r identifier = " + identifier + "\n\r name = " + name + "\n\r description = " + description + "\n\r icon = " + icon + "\n\r type = " + type + "\n\r price = " + price;
        }
    }

    /**
     * Same handler check that most public methods perform inline.
     */
    protected static void checkInit() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
    }

    /**
     * Reports only the flag; true means the query methods stop returning their fallback values.
     */
    public static boolean isSdkInitCompleted() {
        return sHasInitializingDone;
    }

    /**
     * Builds the display and pay parameters for createOrder from the item's product fields and the
     * call arguments.
     */
    private static HashMap<String, Object> preparePayParams(Activity activity,
                                                            Item item, int methodId, final String productId, final String extral_info, final String
                                                                    server_id, float customDiscount) {
        HashMap<String, Object> extra = new HashMap<String, Object>();
        // The Activity itself is stored in the map, so whoever holds the map keeps a reference to
        // it.
        extra.put("context", activity);
        extra.put("tel", "4000000000");
        extra.put("company", IxlavikActivity.COMPANY);
        extra.put("name", item.product.name);
        extra.put("desc", item.product.description);
        extra.put("id", item.product.id);
        extra.put("identifier", item.product.identifier);
        extra.put("icon", item.product.icon);
        extra.put("type", item.product.type);
        extra.put("price", item.product.price);
        extra.put("game.name", SimCardUtil.getGameName(activity));
        // These keys are always present, even when the values are null, so containsKey is true for both.
        extra.put("extraInfo", extral_info);
        extra.put("serverId", server_id);
        // The method id is stored as a String, for example 5 becomes "5".
        extra.put("methodid", "" + methodId);
        extra.put("customDiscount", customDiscount);
        // Marks the order as coming from the casual (offline) flow, unlike the online pay counted
        // in showChargePage.
        extra.put("pay_from", Count.VALUE_CASUAL); // 单机
        return extra;
    }

    /**
     * 设置按次计费模式，true为按次，false为按月
     *
     */
    public static void setCharegeOnce(boolean setChargeOnce) {
        // The mode change is queued behind any tasks already posted, so it affects later purchases
        // only once it has run.
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke ixlavik.initialize() first");
        }
        Runnable task = new SetChargeOnceTask(setChargeOnce);
        sApiHandler.post(task);
    }

}
