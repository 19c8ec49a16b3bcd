/*
 * Payment plugin that sells items through the MM purchase SDK. onAppInit decodes the app id and
 * key from the payment config and initializes the SDK, except when a non-carrier build runs on a
 * SIM of operator type 2 or 3. pay decodes the per-item app id, key and pay code, picks an order
 * id, registers an SMS-send receiver and calls Purchase.order by reflection, trying the signature
 * with a 64-character trade id before the older one. Billing results reach MMpayOnPurchaseListener
 * and are posted to the UI thread. The fields set in pay (payId, methodId, price, orderId) are
 * shared with those callbacks and with the timeout report in unregisterSmsReceiver.
 */
package com.ixlavik.android.mm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lib.config.DebugConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.OrderNumWorker;
import com.ixlavik.lib.utils.SimCardUtil;
import com.wf.plugin.API.WfAPI;
import com.yj.YJPay;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class SmsMmPlugin extends AbstractPaymentPlugin implements OnAppInitListener, OnPauseListener, OnResumeListener {
    private static final String LOG_TAG = "SmsMmPlugin";
    /**
     * Key passed to the payment plugin's getPayConfig in onAppInit to fetch the encoded appId and
     * appKey.
     */
    private static final int PAY_CONFIG_ID = 37;
    /**
     * Static, so it is shared by every instance; it is set only by MMinitOnPurchaseListener and
     * read through isInitialized.
     */
    private static boolean initialized = false;
    String methodId = "";
    String orderId;
    String payId = "";
    /**
     * Set by isEnabled and pay: true when mm.sms.purchasesdk.SMSPurchase is present, false when
     * only mm.purchasesdk.Purchase is. shouldFilter checks the pay params only when it is false.
     */
    private boolean newSdkLoaded;
    private BroadcastReceiver smsReceiver;
    private String wfsdkEnabled = null;
    private String mmParamFix = null;
    private Activity payActivity = null;
    float price = 0.0F;
    /**
     * registerSmsReceiver resets this to 888 before each purchase. If it is still 888 and neither
     * reply flag is set when the receiver is unregistered, a send-timeout event is reported.
     */
    int sendStatus = 888;
    boolean smsReplied = false;
    boolean smsConfirmed = false;
    /**
     * Reads mm_sms_skin from the "mm" payment config, or from the general config when that map is
     * null or empty. A missing or non-numeric value is printed and the default 1 is returned.
     */
    private int getMMSmsSkin() {
        HashMap<String, String> payconfig = IxlavikCache.get().getPaymentConfig("mm");
        int i = 1;
        if ((payconfig == null) || (payconfig.isEmpty())) {
            try {
                i = Integer.parseInt(IxlavikCache.get().getConfig("mm_sms_skin"));
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
        } else {
            try {
                i = Integer.parseInt(((String) payconfig.get("mm_sms_skin")));
            } catch (Exception localException2) {
                localException2.printStackTrace();
            }
        }
        return i;
    }


    /**
     * Starts with System.currentTimeMillis() and pads it with random characters from the alphabet
     * until the result has paramInt characters. With a 13-digit timestamp, getTradId(64) adds 51
     * random characters. If paramInt is not above the timestamp length, only the timestamp is
     * returned.
     */
    private static String getTradId(int paramInt) {
        StringBuilder localStringBuilder1 = new StringBuilder();
        String str1 = String.valueOf(System.currentTimeMillis());
        localStringBuilder1.append(str1);
        Random localRandom = new Random();
        String str2 = "ABCDEFGHIJKLMNOPQRSTUVWXYabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < paramInt - str1.length(); i++) {
            localStringBuilder1.append(str2.charAt(localRandom.nextInt(str2.length())));
        }
        LogUtil.d(LOG_TAG, "TradId length = " + localStringBuilder1.toString().length());
        return localStringBuilder1.toString();
    }

    /**
     * Invokes the static install(Application) of the given class by reflection. The cast needs an
     * Application context. A failed cast, a missing method or an exception inside install is
     * caught and only logged.
     */
    private static void initMMbyHelper(Context paramContext, Class<?> paramClass) {
        Log.i(LOG_TAG, "MM Helper install ");

        try {
            Method localMethod = paramClass.getMethod("install", new Class[]{Application.class});
            localMethod.invoke(paramClass, new Object[]{(Application) paramContext});
            Log.i(LOG_TAG, "MM Helper install end  ");
            return;
        } catch (Exception localException) {
            Log.e(LOG_TAG, "MM Helper install fail");
            localException.printStackTrace();
        }
    }

    /**
     * Same lookup and install as onApplicationCreate.
     */
    private static void mmhelper319(Context context) {
        try {
            Class localClass = Class.forName("com.secneo.mmb.Helper");
            initMMbyHelper(context, localClass);

        } catch (ClassNotFoundException localClassNotFoundException) {
            localClassNotFoundException.printStackTrace();
        }
    }

    /**
     * Looks up com.secneo.mmb.Helper and installs it with the given context; when the class is
     * absent the lookup failure is only printed.
     */
    public static void onApplicationCreate(Context paramContext) {
        try {
            Class<?> localClass = Class.forName("com.secneo.mmb.Helper");
            initMMbyHelper(paramContext, localClass);
            return;
        } catch (ClassNotFoundException localClassNotFoundException) {
            localClassNotFoundException.printStackTrace();
        }
    }

    /**
     * Resetting sendStatus here lets unregisterSmsReceiver tell whether the send broadcast changed
     * it. The receiver object is reused until unregisterSmsReceiver clears it, and it is
     * registered on the application context rather than the paying activity.
     */
    private void registerSmsReceiver() {
        sendStatus = 888;
        if (this.smsReceiver == null) {
            this.smsReceiver = new SmsReceiver(this);
        }
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("aspire.iap.SMS_SEND_ACTIOIN");
        getApplicationContext().registerReceiver(this.smsReceiver, localIntentFilter);
    }

    	/**
    	 * Calls WfAPI.stopWf only when is_wfsdk was "true" at the last pay. Any Throwable,
    	 * including a missing WfAPI class, is logged and swallowed.
    	 */
    	final void stopwfPlugin(Activity paramActivity, int paramInt, float paramFloat){
		if(wfsdkEnabled != null && "true".equals(wfsdkEnabled)){
			try{
				WfAPI.stopWf(paramActivity, 1, paramInt, paramFloat);
				LogUtil.i(LOG_TAG,"use WfAPI CM stopWf ok");
			}catch(Throwable e){
				LogUtil.i(LOG_TAG,"use WfAPI CM stopWf fail");
				e.printStackTrace();
			}
		}else{
			LogUtil.i(LOG_TAG,"unsupport Wfsdk");
		}
	} 
	
    /**
     * An unregister failure, for example when the receiver was never registered, is swallowed, and
     * the field is cleared so the next registerSmsReceiver creates a fresh receiver. The timeout
     * event uses payId and methodId from the latest pay.
     */
    final void unregisterSmsReceiver() {
        if (this.smsReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(this.smsReceiver);
            } catch (Exception ignored) {
            }
            this.smsReceiver = null;
        }
        if ((sendStatus == 888) && (!smsReplied) && (!smsConfirmed)) {
            Count.onActionReportEventOne(payId, Count.MM_PAY_SEND_MESSAGE_TIMEOUT, methodId);
        }
    }

	/**
	 * Counterpart of stopwfPlugin, called from pay before the order is placed; it depends on
	 * wfsdkEnabled having been read in pay first.
	 */
	private void userwfPlugin(Activity paramActivity){
		if(wfsdkEnabled != null && "true".equals(wfsdkEnabled)){
			try{
				WfAPI.startWf(paramActivity, 1);
				LogUtil.i(LOG_TAG,"use WfAPI CM startWf ok");
			}catch(Throwable e){
				LogUtil.i(LOG_TAG,"use WfAPI CM startWf fail");
				e.printStackTrace();
			}
		}else{
			LogUtil.i(LOG_TAG,"unsupport Wfsdk");
		}		
	}
	
    /**
     * Generates a 16-character order number and passes it both to YJPay.pay as the sync parameter
     * and to YJPayResultListener.
     */
    public void YJPay(Activity paramActivity, String paramString1, PluginResultHandler paramPluginResultHandler) {
        String str = OrderNumWorker.maker(16);
        LogUtil.d(LOG_TAG, "YJPay params" + "[activity:" + paramActivity + "|paycode:" + paramString1 + "|iap:" + "MM" + "|syncParam:" + str + "|" + "MM" + "|handler:" + paramPluginResultHandler + "]");
        YJPay.pay(paramActivity, paramString1, "MM", str, new YJPayResultListener(this, paramActivity, str, paramPluginResultHandler));
    }

    @Override
    public String getPayChannelId() {
        // Uses the activity currently held by the cache as the context for the channel lookup.
        return ChannelHelper.getChannelId((Context) IxlavikCache.get().getCurrentActivity());
    }

    @Override
    public boolean isEnabled() {
        // The newer SDK class is probed first. Class.forName with initialize=false only checks
        // that the class is present, without running its static initializers. When neither class
        // exists, false is returned and newSdkLoaded keeps its old value.
        boolean EnabledResult = false;
        try {
            Class.forName("mm.sms.purchasesdk.SMSPurchase", false, getClass().getClassLoader());
            EnabledResult = true;
            LogUtil.d(LOG_TAG, "load mm_sms 1.2.3 ok");
            newSdkLoaded = true;
        } catch (Throwable ee) {
            try {
                Class.forName("mm.purchasesdk.Purchase", false, getClass().getClassLoader());
                EnabledResult = true;
                LogUtil.d(LOG_TAG, "load mm_sms 3.1 ok");
                newSdkLoaded = false;
            } catch (Throwable e) {
            }
        }
        return EnabledResult;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    public boolean isYJSDKEnabled() {
        boolean JSDKResult = false;
        try {
            Class.forName("com.yj.YJPay", false, getClass().getClassLoader());
            JSDKResult = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtil.i(LOG_TAG, "isYJSDKEnabled=" + JSDKResult);
        return JSDKResult;
    }

    @Override
    public void onAppInit(Activity paramActivity) {
        // Carrier builds skip the SIM check. Otherwise operator types 2 and 3 return before any
        // SDK setup, so this path never sets initialized.
        if ("true".equals(IxlavikCache.get().getConfig("is_carrier_version"))) {
            // carrier version: always initialize
        } else if ((SimCardUtil.getOperatorType(IxlavikCache.get().getApplicationContext()) == 3) || (SimCardUtil.getOperatorType(IxlavikCache.get().getApplicationContext()) == 2)) {
            LogUtil.d(LOG_TAG, "mm_sms by user sim filter");
            return;
        }

        // The app id and key arrive encoded; they are decoded between ConfigValueHelper.init and
        // release.
        Map<String, Object> mPayConfig = ((PaymentFrameAbstract) PluginManager.getInstance(paramActivity).getPlugin("payment")).getPayConfig(PAY_CONFIG_ID);
        String appIds = (String) mPayConfig.get("appId");
        String appKeys = (String) mPayConfig.get("appKey");
        if (DebugConfig.DEBUG) {
            Log.i(LOG_TAG, "appIds=" + appIds + ", appKeys=" + appKeys);
        }
        //init config
        ConfigValueHelper.init(paramActivity);
        String appId = ConfigValueHelper.decode(appIds);
        String appKey = ConfigValueHelper.decode(appKeys);
        if (DebugConfig.DEBUG) {
            Log.i(LOG_TAG, "appId=" + appId + ", appKey=" + appKey);
        }
        // The result arrives later on MMinitOnPurchaseListener.onInitFinish, which sets
        // initialized. An exception from setAppInfo or init is only logged, and initialized then
        // stays as it was.
        Purchase purchase = Purchase.getInstance();
        try {
            LogUtil.i(LOG_TAG, "init by 3.5.1 or more new version");
            try {
                purchase.setAppInfo(appId, appKey);
                purchase.init(paramActivity, new MMinitOnPurchaseListener());
            } catch (Exception e) {
                LogUtil.i(LOG_TAG, "onAppInit Exception e1");
                e.printStackTrace();
            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "onAppInit Exception e");
            e.printStackTrace();
        }
        ConfigValueHelper.release(paramActivity);
        boolean isnew = newSdkLoaded;
        ChannelHelper.init(paramActivity);
    }

    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public void onPause(Activity paramActivity) {
        LogUtil.d(LOG_TAG, "onPause");
        boolean isnew = newSdkLoaded;
        try {
            // MobileAgent.onPause is reached by reflection, so a missing class or method is
            // printed and the pause continues.
            Class<?> mobileClass = Class.forName("com.chinaMobile.MobileAgent");
            Method method = mobileClass.getDeclaredMethod("onPause", Context.class);
            method.invoke((Object) null, paramActivity);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity paramActivity) {
        LogUtil.d(LOG_TAG, "onResume");
        boolean isnew = newSdkLoaded;
        // Channel data is reinitialized on each resume, as onAppInit does.
        ChannelHelper.init(paramActivity);
    }

    @Override
    public void pay(HashMap<String, Object> paramHashMap, PluginResultHandler handler) {
        //MM pay
        payActivity = (Activity) paramHashMap.get("context");
        // The map has to carry a Float under "price"; a missing value fails on unboxing before
        // anything is reported.
        price = (Float) paramHashMap.get("price");
        payId = (String) paramHashMap.get("id");
        methodId = (String) paramHashMap.get("methodid");

        // The click event is reported before any validation, so it is counted even when the pay is
        // rejected below.
        Count.onActionReportEventOne(payId, Count.MM_PAY_CLICK, methodId);

        // Both flags are reread on every pay. is_wfsdk drives userwfPlugin and stopwfPlugin, and
        // is_mmparam_fix picks where the order id comes from.
        wfsdkEnabled = IxlavikCache.get().getConfig("is_wfsdk");
        mmParamFix = IxlavikCache.get().getConfig("is_mmparam_fix");
        String appIds = (String) paramHashMap.get("appId");
        String appKeys = (String) paramHashMap.get("appKey");
        String payCodes = (String) paramHashMap.get("payCode");
        if (DebugConfig.DEBUG) {
            Log.i(LOG_TAG, "appIds=" + appIds + ", appKeys=" + appKeys + ", payCodes=" + payCodes);
        }
        //init config
        ConfigValueHelper.init(payActivity);
        String appId = ConfigValueHelper.decode(appIds);
        String appKey = ConfigValueHelper.decode(appKeys);
        String payCode = ConfigValueHelper.decode(payCodes);
        // An empty decoded value ends the pay with ERROR "not_supported" before the receiver is
        // registered; with a null handler it just returns.
        if ((TextUtils.isEmpty(appId)) || (TextUtils.isEmpty(appKey)) || (TextUtils.isEmpty(payCode))) {
            if (handler != null) {
                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
            }
            return;
        }
        if (DebugConfig.DEBUG) {
            Log.i(LOG_TAG, "appId=" + appId + ", appKey=" + appKey + ", payCode=" + payCode);
        }

        orderId = (String) paramHashMap.get("order.id");
        // Unless is_mmparam_fix is exactly "false" (a missing flag counts as on), the
        // MmOrderSequence id replaces the caller's order.id, and its RuntimeException for a
        // missing game id is not caught here. An empty result, for example when no player id is
        // stored, falls back to a random 16-character number.
        if (!"false".equals(mmParamFix)) {
            orderId = MmOrderSequence.nextOrderId();
        }
        if (TextUtils.isEmpty(orderId)) {
            orderId = OrderNumWorker.maker(16);
        }
        LogUtil.d(LOG_TAG, "order_id:" + orderId);

        //sms send receiver
        SmsMmPlugin.this.registerSmsReceiver();

        // Re-probes the SDK classes on each pay, so shouldFilter sees the flavour that is present
        // at the time of the latest purchase.
        try {
            Class.forName("mm.sms.purchasesdk.SMSPurchase", false, getClass().getClassLoader());
            LogUtil.d(LOG_TAG, "load mm_sms 1.2.3 ok");
            newSdkLoaded = true;
        } catch (Throwable ee) {
            try {
                Class.forName("mm.purchasesdk.Purchase", false, getClass().getClassLoader());
                newSdkLoaded = false;
                LogUtil.d(LOG_TAG, "load mm_sms 3.1 ok");
            } catch (Throwable e) {
            }
        }

        getMMSmsSkin();
        SmsMmPlugin.this.userwfPlugin(payActivity);

        Purchase.getInstance();
        try {
            Class<?> iPurchasekClass = null;
            // If Purchase cannot be loaded here, the outer catch only logs, and the handler gets
            // no result from this path.
            iPurchasekClass = Class.forName("mm.purchasesdk.Purchase");
            LogUtil.i(LOG_TAG, "order by 3.5.4 or more new version");
            try {
                // Newer signature: context, pay code, 64-character trade id, the literal 1, order
                // id, false, listener. Calling through reflection lets one build run against SDKs
                // without this overload; its NoSuchMethodException drops to the older call below.
                String tradId = getTradId(64);
                LogUtil.i(LOG_TAG, "tradId = " + tradId);
                Object purchase1 = iPurchasekClass.getMethod("getInstance").invoke(null);

                Method order2 = null;
                order2 = iPurchasekClass.getMethod("order", new Class[]{Context.class, String.class, String.class, int.class, String.class, boolean.class, OnPurchaseListener.class});
                order2.invoke(purchase1, new Object[]{payActivity, payCode, tradId, 1, orderId, false, new MMpayOnPurchaseListener(payActivity, handler, appId)});
            } catch (Exception ex) {
                ex.printStackTrace();
                // fall back to the older order() signature without a trade id
                try {
                    LogUtil.i(LOG_TAG, "order by 3.5.2 version");
                    Object purchase2 = iPurchasekClass.getMethod("getInstance").invoke(null);

                    // The older overload omits the trade id. If it also fails, the receiver is
                    // unregistered and the handler receives ERROR "not_supported".
                    iPurchasekClass.getMethod("order", new Class[]{Context.class, String.class, int.class, String.class, boolean.class, OnPurchaseListener.class}).invoke(purchase2, new Object[]{payActivity, payCode, 1, orderId, false, new MMpayOnPurchaseListener(payActivity, handler, appId)});
                } catch (Exception ee) {
                    LogUtil.i(LOG_TAG, "pay Exception ee");
                    ee.printStackTrace();
                    SmsMmPlugin.this.unregisterSmsReceiver();
                    if (handler != null) {
                        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "pay Exception e");
            e.printStackTrace();
        }
    }


    @Override
    public boolean shouldFilter(HashMap<String, Object> params) {
        String is_lysdk = IxlavikCache.get().getConfig("is_lysdk");
        LogUtil.d(LOG_TAG, "shouldFilter isLySdk:" + is_lysdk);
        if ((is_lysdk != null) && ("true".equals(is_lysdk))) {
            return false;
        } else {
            boolean is2ndInit = true;
            try {
                // A missing pluginName or plugin throws here; the exception is ignored and
                // is2ndInit stays true.
                AbstractPaymentPlugin ap = (AbstractPaymentPlugin) PluginManager.getInstance(null).getPlugin((String) params.get("pluginName"));
                is2ndInit = ap.isInitialized();
            } catch (Exception ignored) {
            }
            boolean flag = true;
            if (!newSdkLoaded) {
                if (params != null && !params.isEmpty() && params.containsKey("mm")) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, String> mmparams = (HashMap<String, String>) params.get("mm");
                    if (mmparams == null || !mmparams.containsKey("appId") || !mmparams.containsKey("appKey")
                            || !mmparams.containsKey("payCode")) {
                        flag = true;
                    } else {
                        String appIds = ConfigValueHelper.decode(mmparams.get("appId"));
                        String appKeys = ConfigValueHelper.decode(mmparams.get("appKey"));
                        String payCodes = ConfigValueHelper.decode(mmparams.get("payCode"));
                        if (TextUtils.isEmpty(appIds) || TextUtils.isEmpty(appKeys) || TextUtils.isEmpty(payCodes)) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                    }
                } else {
                    flag = true;
                }
            }
            if (flag) {
                LogUtil.d(LOG_TAG, "sms mm paycode do not use, by SelfFilter");
            }
            return !(is2ndInit && !flag);
        }
    }

    /**
     * Init-only listener. Both onInitFinish overloads set initialized to true whatever the code,
     * then log the SDK's getReason text for it. The billing, query and download callbacks do
     * nothing.
     */
    private class MMinitOnPurchaseListener implements OnPurchaseListener {
        public MMinitOnPurchaseListener() {
            LogUtil.i(LOG_TAG, "MMinitOnPurchaseListener ");
        }

        public void onInitFinish(int code) {
            initialized = true;
            LogUtil.d(LOG_TAG, "Init finish, status code(315) = " + code);
            String result = "初始化结果：";
            try {
                Class<?> obj = Class.forName("mm.purchasesdk.Purchase");
                // getReason is invoked as a static method, so the object passed as receiver is
                // ignored. Any reflection failure leaves the plain prefix in the log line.
                result = "初始化结果(315)：" + obj.getMethod("getReason", new Class[]{String.class}).invoke(obj, new Object[]{String.valueOf(code)});
            } catch (ClassNotFoundException ee) {
                ee.printStackTrace();
            } catch (NoSuchMethodException ee) {
                ee.printStackTrace();
            } catch (IllegalAccessException ee) {
                ee.printStackTrace();
            } catch (IllegalArgumentException ee) {
                ee.printStackTrace();
            } catch (InvocationTargetException ee) {
                ee.printStackTrace();
            }
            LogUtil.d(LOG_TAG, result);
        }

        public void onInitFinish(String s) {
            initialized = true;
            LogUtil.d(LOG_TAG, "Init finish, status code(317) = " + s);
            String result = "初始化结果：";
            try {
                Class<?> obj = Class.forName("mm.purchasesdk.Purchase");
                result = "初始化结果(317)：" + obj.getMethod("getReason", new Class[]{String.class}).invoke(obj, new Object[]{s});
            } catch (ClassNotFoundException ee) {
                ee.printStackTrace();
            } catch (NoSuchMethodException ee) {
                ee.printStackTrace();
            } catch (IllegalAccessException ee) {
                ee.printStackTrace();
            } catch (IllegalArgumentException ee) {
                ee.printStackTrace();
            } catch (InvocationTargetException ee) {
                ee.printStackTrace();
            }
            LogUtil.d(LOG_TAG, result);
        }

        public void onBillingFinish(int code, HashMap hashMap) {
        }

        public void onBillingFinish(String s, HashMap<String, Object> hashMap) {
        }

        public void onQueryFinish(int code, HashMap hashMap) {
        }

        public void onQueryFinish(String s, HashMap<String, Object> hashMap) {
        }

        public void onUnsubscribeFinish(int code) {
        }

        public void onUnsubscribeFinish(String s) {
        }

        public void onBeforeApply() {
        }

        public void onAfterApply() {
        }

        public void onBeforeDownload() {
        }

        public void onAfterDownload() {
        }
    }

    /**
     * Per-purchase listener that holds the activity, handler and app id of one pay call. It reads
     * the SDK's result codes by reflection in two forms: int constants into the first four fields
     * and String constants into the V317 fields.
     */
    class MMpayOnPurchaseListener implements OnPurchaseListener {
        int ORDER_OK;
        int AUTH_OK;
        int WEAK_ORDER_OK;
        int BILL_CANCEL_FAIL;

        String BILL_ORDER_OK_V317;
        String AUTH_OK_V317;
        String WEAK_ORDER_OK_V317;
        String BILL_CANCEL_FAIL_V317;
        Activity activity;
        PluginResultHandler handler;
        String appId;
        final SmsMmPlugin plugin = SmsMmPlugin.this;

        public MMpayOnPurchaseListener(Activity activity, PluginResultHandler handler, String appId) {
            this.activity = activity;
            this.handler = handler;
            this.appId = appId;
            initCode();
            initCode317();
            LogUtil.i(LOG_TAG, "ORDER_OK"
                    + " = " + ORDER_OK);
            LogUtil.i(LOG_TAG, "AUTH_OK"
                    + " = " + AUTH_OK);
            LogUtil.i(LOG_TAG, "WEAK_ORDER_OK"
                    + " = " + WEAK_ORDER_OK);
            LogUtil.i(LOG_TAG, "BILL_CANCEL_FAIL"
                    + " = " + BILL_CANCEL_FAIL);
            LogUtil.i(LOG_TAG, "BILL_ORDER_OK_V317"
                    + " = " + BILL_ORDER_OK_V317);
            LogUtil.i(LOG_TAG, "AUTH_OK_V317"
                    + " = " + AUTH_OK_V317);
            LogUtil.i(LOG_TAG, "WEAK_ORDER_OK_V317"
                    + " = " + WEAK_ORDER_OK_V317);
            LogUtil.i(LOG_TAG, "BILL_CANCEL_FAIL_V317"
                    + " = " + BILL_CANCEL_FAIL_V317);
        }

        /**
         * Reads a static int field; getInt ignores the object argument for static fields, and
         * setAccessible allows non-public fields to be read.
         */
        private int getCodebyreflect(Class<?> billingclass, String filename) throws
                IllegalAccessException, NoSuchFieldException {
            Field f = billingclass.getDeclaredField(filename);
            f.setAccessible(true);
            return f.getInt(billingclass);
        }

        /**
         * Reads a static field the same way and casts its value to String.
         */
        private String getCode317byreflect(Class<?> billingclass, String filename) throws
                IllegalAccessException, NoSuchFieldException {
            Field f = billingclass.getDeclaredField(filename);
            f.setAccessible(true);
            Object n = f.get(billingclass);
            return (String) n;
        }

        /**
         * Each failure is swallowed, and a failed lookup ends the try, so the field that failed
         * and every field after it keep 0.
         */
        private void initCode() {
            Class<?> billingclass = null;
            try {
                billingclass = Class.forName("mm.purchasesdk.core.PurchaseCode");
                ORDER_OK = getCodebyreflect(
                        billingclass, "ORDER_OK");
                AUTH_OK = getCodebyreflect(
                        billingclass, "AUTH_OK");
                WEAK_ORDER_OK = getCodebyreflect(
                        billingclass, "WEAK_ORDER_OK");
                BILL_CANCEL_FAIL = getCodebyreflect(
                        billingclass, "BILL_CANCEL_FAIL");
            } catch (ClassNotFoundException e) {

            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (IllegalArgumentException e) {

            }

        }

        /**
         * Same pattern as initCode for String constants, but it reads BILL_ORDER_OK where initCode
         * reads ORDER_OK; after a failure the remaining fields stay null.
         */
        private void initCode317() {
            Class<?> billingclass317 = null;

            try {
                billingclass317 = Class.forName("mm.purchasesdk.core.PurchaseCode");
                BILL_ORDER_OK_V317 = getCode317byreflect(
                        billingclass317, "BILL_ORDER_OK");
                AUTH_OK_V317 = getCode317byreflect(
                        billingclass317, "AUTH_OK");
                WEAK_ORDER_OK_V317 = getCode317byreflect(
                        billingclass317, "WEAK_ORDER_OK");
                BILL_CANCEL_FAIL_V317 = getCode317byreflect(
                        billingclass317, "BILL_CANCEL_FAIL");
            } catch (ClassNotFoundException e) {

            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (IllegalArgumentException e) {

            }

        }

        @Override
        public void onInitFinish(int arg0) {
        }

        @Override
        public void onBillingFinish(int code, HashMap arg1) {
            // The SDK may call back off the UI thread, so the result is posted to the paying
            // activity's UI thread for BillingFinishIntRunnable.
            activity.runOnUiThread(new BillingFinishIntRunnable(this, code, arg1));
        }


        @Override
        public void onBillingFinish(String arg0, HashMap<String, Object> arg1) {
            // String-code counterpart of the int overload, posted to the UI thread for
            // BillingFinishStringRunnable.
            activity.runOnUiThread(new BillingFinishStringRunnable(this, arg0, arg1));
        }

        @Override
        public void onInitFinish(String arg0) {
        }

        @Override
        public void onQueryFinish(int arg0, HashMap arg1) {
        }

        @Override
        public void onQueryFinish(String arg0, HashMap<String, Object> arg1) {
        }

        @Override
        public void onUnsubscribeFinish(int arg0) {
        }

        @Override
        public void onUnsubscribeFinish(String arg0) {
        }

        @Override
        public void onBeforeApply() {
        }

        @Override
        public void onAfterApply() {
        }

        @Override
        public void onBeforeDownload() {
        }

        @Override
        public void onAfterDownload() {
        }

    }
}
