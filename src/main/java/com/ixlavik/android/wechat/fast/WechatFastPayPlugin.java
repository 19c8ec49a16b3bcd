/*
 * Pays for a product through WeChat. A user who already holds a withholding agreement pays at
 * once; anyone else first opens the agreement signing page in WeChat. pay stores the request in
 * fields and then takes one of three paths: it shows a payment dialog (signed, method 236),
 * creates the order directly (signed, method 237), or requests sign arguments. In the third path,
 * OpenSignUrlCallback opens the sign URL and sets dialogState to STATE_IDLE, and the next onResume
 * shows a confirm dialog whose button leads through waitingDialog to createOrder.
 * CreateOrderCallback reports the order, marks the user as signed and sends statistics events. The
 * single instance and the static dialogState and wxApi carry state between these steps.
 */
package com.ixlavik.android.wechat.fast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.wechat.fast.bean.Payment;
import com.ixlavik.android.wechat.fast.dialog.DialogFactory;
import com.ixlavik.android.wechat.fast.dialog.PaymentConfirmDialog;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.PaymentCallback;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.ThirdPayPaymentAbstract;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.SimCardUtil;
import com.tencent.mm.sdk.modelbiz.OpenWebview;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatFastPayPlugin extends ThirdPayPaymentAbstract implements PaymentCallback {
    public static final int STATE_DIALOG_SHOWN = 1;
    public static final int STATE_IDLE = 0;
    private static final String TAG = "WechatFastPayPlugin";
    private static final String WEIXIN_CONFIG_KEY = "weixin";
    /**
     * Set by registerToWeixin. OpenSignUrlCallback sends through it, so registration must happen
     * before a sign URL arrives, which is why pay and thirdPayAgreementSign both register first.
     */
    static IWXAPI wxApi;
    private static boolean sRegistered = false;
    private static byte[] LOCK = new byte[0];
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile WechatFastPayPlugin instance = null;
    /**
     * Starts as STATE_DIALOG_SHOWN, so onResume shows nothing until a sign URL has been opened.
     * showDialog sets it back, so one signing round shows the confirm dialog once.
     */
    public static int dialogState = STATE_DIALOG_SHOWN;
    public static boolean payPending = false;
    Activity activity;
    HashMap<String, Object> payParams;
    Dialog payDialog;
    private PaymentConfirmDialog wechatDialog;
    PluginResultHandler resultHandler;
    private HashMap<String, String> wechatConfig;
    ResourceManager resources = null;
    private String channelType = "";
    private String sessionId = "";
    String methodId = "";
    /**
     * Set once the sign URL has been sent to WeChat. CreateOrderCallback uses it to choose the
     * sign success or failure event, and clears it only on success.
     */
    boolean signing = false;
    /**
     * Sent to the server as the order "type": 2 by default and 8 on the paths chosen in pay, the
     * same values as OrderCreator.TYPE_DEFAULT and TYPE_SUBSCRIBE.
     */
    int payMethod = 2;
    private int orderType = 1;
    HashMap<String, Object> extraParams = null;
    float price = 0.0f;
    private String productId = null;
    private boolean subscription = false;
    private String productName = null;
    /**
     * Starts true, so the first onResume after creation or after onDestroy skips the confirm
     * dialog and then clears the flag.
     */
    private boolean destroyed = true;
    /**
     * Guards showDialog so that repeated resumes never stack two confirm dialogs.
     */
    boolean dialogShowing = false;
    private ProgressDialog progressDialog = null;

    private WechatFastPayPlugin() {
    }

    /**
     * Shows a progress dialog that cannot be cancelled, builds the same form as
     * OrderCreator.createOrder and posts it. CreateOrderCallback dismisses this local dialog when
     * the reply comes. The dialog is separate from the progressDialog field, so
     * dismissProgressDialog does not close it.
     */
    final void createOrder(Activity activity, int methodId, int payMethod, float price, HashMap<String, Object> params) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString("wechat_createorder"));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        OrderCreator.getInstance();
        CreateOrderCallback callback = new CreateOrderCallback(this, progressDialog, methodId);
        HashMap hashMap = new HashMap();
        hashMap.put("type", String.valueOf(payMethod));
        hashMap.put("recharge", String.valueOf(price));
        hashMap.put("quantity", Integer.valueOf(1));
        hashMap.put("channel_id", IxlavikCache.get().getChannelId());
        hashMap.put("paymethod", String.valueOf(methodId));
        hashMap.put("price", String.valueOf(price));
        hashMap.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        hashMap.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));
        // Copied last, so extraParams entries such as "product_id" and any copied intent extras
        // override the defaults above.
        if (params != null) {
            hashMap.putAll(params);
        }
        RequestExecutor.makeRequestInBackground("POST", "payments/create", hashMap, 1052929, Payment.class, callback);
    }

    /**
     * Only touches the field dialog opened by waitingDialog, and only while it is showing, so a
     * second call does nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Double-checked locking: the second null test inside the lock keeps two racing threads from
     * each building an instance.
     */
    public static WechatFastPayPlugin getInstance() {
        long currentTimeMillis = System.currentTimeMillis();
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new WechatFastPayPlugin();
                }
            }
        }
        LogUtil.d("leaderboard", "init UserPlugin take time:" + (System.currentTimeMillis() - currentTimeMillis));
        return instance;
    }

    private boolean iswechatInstall() {
        return SimCardUtil.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm");
    }

    /**
     * Shows the payment dialog for an already signed user on method 236, built from the product
     * name and price stored by pay. PayDialogCallback is given this plugin.
     */
    private void payIndialog() {
        LogUtil.i(TAG, "payIndialog");
        this.payDialog = DialogFactory.getInstance().createPaymentDialog(this.activity, this.productName, this.price, 1.0d, new PayDialogCallback(this));
        this.payDialog.show();
    }

    /**
     * Reads wechatConfig for its log line, so pay must have loaded the config before this runs.
     */
    private void registerToWeixin(Context context) {
        LogUtil.d(TAG, "registerToWeixin weixin_app_id: " + ((String) this.wechatConfig.get("app_id")));
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (wxApi != null) {
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Opens the confirm dialog once per signing round. It sets dialogState back to
     * STATE_DIALOG_SHOWN so later resumes do not reopen it. The dialog cannot be closed by back or
     * an outside touch, so its confirm button is the way forward.
     */
    private void showDialog(Activity activity) {
        if (this.dialogShowing) {
            return;
        }
        this.dialogShowing = true;
        dialogState = STATE_DIALOG_SHOWN;
        this.wechatDialog = new PaymentConfirmDialog(activity);
        this.wechatDialog.setConfirmListener(new PayDialogClickListener(this, activity));
        this.wechatDialog.setCancelable(false);
        this.wechatDialog.setCanceledOnTouchOutside(false);
        this.wechatDialog.show();
    }

    /**
     * Runs when the confirm button is pressed: it shows a progress dialog, closes the confirm
     * dialog, reports the subscription start event for method 237, and then creates the order with
     * the fields stored by pay.
     */
    final void waitingDialog(Activity activity) {
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setMessage(getString("wechat_search_results"));
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        if (this.wechatDialog != null && this.wechatDialog.isShowing()) {
            this.wechatDialog.dismiss();
        }
        HashMap hashMap = new HashMap();
        hashMap.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        if (this.methodId.equals("237")) {
            Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_START);
        }
        // methodId must be numeric, such as "237"; any other text throws NumberFormatException
        // here.
        createOrder(activity, Integer.parseInt(this.methodId), this.payMethod, this.price, this.extraParams);
        // createOrder only queues a background request and returns, so this progress dialog closes
        // at once, while createOrder's own dialog stays until the reply arrives.
        dismissProgressDialog();
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod paymentMethod) {
        return 4;
    }

    /**
     * Returns null for a null or empty key. resources is set in onInitialize, so that must run
     * before any lookup.
     */
    public String getString(String key) {
        return !TextUtils.isEmpty(key) ? this.resources.getString(key) : null;
    }

    /**
     * Loads the WeChat SDK class without initialising it. Any Throwable, including
     * NoClassDefFoundError, gives false, so the plugin reports itself as disabled when the SDK is
     * not packaged.
     */
    @Override
    public boolean isEnabled() {
        boolean z = false;
        try {
            Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false, getClass().getClassLoader());
            z = true;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return z;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Makes the next onResume skip the confirm dialog.
        this.destroyed = true;
        super.onDestroy(activity);
    }

    @Override
    protected void onInitialize(Context context) {
        // Loads the string resources that getString looks up, such as "wechat_createorder" and
        // "wechat_dont_install".
        this.resources = new ResourceManager(context);
        this.resources.addStringPath("ixlavik/resouce", "string", "values.xml");
        this.resources.commit();
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.i(TAG, "wechatH5 onResume = " + dialogState);
        // Shows the confirm dialog only after a sign URL was opened (STATE_IDLE), and not on
        // the first resume after creation.
        if (dialogState == STATE_IDLE && !this.destroyed) {
            showDialog(activity);
        }
        // Cleared after the check, so only the single resume that follows creation or destruction
        // is skipped.
        this.destroyed = false;
        super.onResume(activity);
    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler resultHandler) {
        IxlavikCache.get();
        // Reloaded on every pay call, before registerToWeixin reads its "app_id".
        this.wechatConfig = IxlavikCache.getPaymentConfig("weixin");
        registerToWeixin(IxlavikCache.get().getApplicationContext());
        this.payParams = params;
        this.resultHandler = resultHandler;
        // params must hold "methodid" and "id" as String, "context" as Activity, "price" as Float,
        // "subscription" as Boolean and "type" as Integer. If the Float, Boolean or Integer entry
        // is missing, unboxing throws NullPointerException.
        this.methodId = (String) params.get("methodid");
        payPending = false;
        this.activity = (Activity) params.get("context");
        LogUtil.i(TAG, "wechatH5 pay");
        this.price = ((Float) params.get("price")).floatValue();
        this.productName = (String) params.get("name");
        this.subscription = ((Boolean) params.get("subscription")).booleanValue();
        this.productId = (String) params.get("id");
        // Rebuilt on every call, so extras from an earlier payment never carry into this order.
        // "product_id" is always present.
        this.extraParams = new HashMap();
        this.extraParams.put("product_id", this.productId);
        this.payMethod = 2;
        this.orderType = ((Integer) params.get("type")).intValue();
        if (iswechatInstall()) {
            // Order type 3, or a channel type equal to either online constant, switches payMethod
            // to 8 and forwards the launching activity's intent extras into the order form.
            // getExtras returns a copy of the extras, so removing "price" here leaves the intent
            // unchanged and keeps the order's own price.
            if (this.orderType == 3 || Count.VALUE_ONLINE_NORMAL.equals(this.channelType) || Count.VALUE_ONLINE_FAST.equals(this.channelType)) {
                this.payMethod = 8;
                Bundle extras = this.activity.getIntent().getExtras();
                if (extras != null) {
                    extras.remove("price");
                    for (String str : extras.keySet()) {
                        extraParams.put(str, extras.get(str));
                    }
                }
            }
            if (this.subscription) {
                // A subscription always uses method 237, whatever method id was passed in.
                this.methodId = "237";
            }
            WechatSignManager.getInstance();
            // Signed and 236 shows the dialog, and signed and 237 creates the order at once. Every
            // other case goes to signing, including any other method id. For example, an unsigned
            // user with "236" goes to thirdPayAgreementSign.
            if (!WechatSignManager.isSigned() || !"236".equals(this.methodId)) {
                WechatSignManager.getInstance();
                if (!WechatSignManager.isSigned() || !"237".equals(this.methodId)) {
                    thirdPayAgreementSign(null, null, this.resultHandler);
                    return;
                } else {
                    Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_START);
                    createOrder(this.activity, Integer.parseInt(this.methodId), this.payMethod, this.price, this.extraParams);
                    return;
                }
            } else {
                payIndialog();
                return;
            }
        }
        // Without the WeChat app, the user sees a toast and the handler receives ERROR with the
        // same text.
        super.makeToast(getString("wechat_dont_install"));
        this.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, getString("wechat_dont_install")));
    }

    public boolean sdkIsEnabled() {
        boolean z = false;
        try {
            Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false, getClass().getClassLoader());
            z = true;
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return z;
    }

    @Override
    public boolean shouldFilter(HashMap<String, Object> params) {
        // True when the device has no SIM card or the WeChat app is not installed.
        return !SimCardUtil.hasSimCard(IxlavikCache.get().getApplicationContext()) || !iswechatInstall();
    }

    @Override
    public void thirdPayAgreementQuery(PluginResultHandler resultHandler) {
        LogUtil.i(TAG, "thirdPayAgreementQuery ");
        // SignStatusCallback rewrites the stored signed flag from the query's answer.
        WechatSignManager.getInstance().querySignStatus(resultHandler);
    }

    @Override
    public void thirdPayAgreementSign(String str, String str2, PluginResultHandler resultHandler) {
        LogUtil.i(TAG, "thirdPayAgreementSign ");
        if (this.productId == null) {
            resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "product_id is empty"));
            return;
        }
        // Registers again so that wxApi is ready when OpenSignUrlCallback sends the sign URL.
        registerToWeixin(IxlavikCache.get().getApplicationContext());
        WechatSignManager.getInstance();
        WechatSignManager.requestSignArguments(this.productId, new OpenSignUrlCallback(this, resultHandler));
    }

    @Override
    public void thirdPayAgreementunsign(PluginResultHandler resultHandler) {
        LogUtil.i(TAG, "thirdPayAgreementunsign ");
        WechatSignManager.getInstance().requestUnsign(resultHandler);
    }

    @Override
    public void thirdPaySignAckVerify(String str, PluginResultHandler resultHandler) {
        LogUtil.i(TAG, "thirdPaySignAckVerify ");
        super.thirdPaySignAckVerify(str, resultHandler);
    }

    /**
     * Completes an order request: it closes the progress dialog from createOrder and reports the
     * result to the plugin's resultHandler, which pay must have set. methodId is compared with 236
     * and 237 to choose statistics events.
     */
    static final class CreateOrderCallback implements RequestCallback {
        final WechatFastPayPlugin plugin;
        final ProgressDialog dialog;
        final int methodId;

        CreateOrderCallback(WechatFastPayPlugin wechatFastPayPlugin, ProgressDialog progressDialog, int i) {
            this.plugin = wechatFastPayPlugin;
            this.dialog = progressDialog;
            this.methodId = i;
        }

        @Override
        public void onFail(ServerError serverError) {
            try {
                // Any exception from dismiss is swallowed so that the handler still receives the
                // failure.
                this.dialog.dismiss();
            } catch (Exception e) {
            }
            this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, serverError.toString()));
            // The fast-pay failure event fires only for 236 outside a signing round. signing stays
            // set after a failure.
            if (this.methodId == 236 && !this.plugin.signing) {
                Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_FASTPAY_FAIL);
            }
            if (this.plugin.signing) {
                Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_SIGN_FAIL);
            }
        }

        @Override
        public void onSuccess(Object obj) {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
            }
            // The request asked for Payment.class, so the executor hands over a Payment.
            Payment payment = (Payment) obj;
            // The global order callback, when set, receives the caller's "identifier" and
            // "extraInfo" from payParams together with the new order id and creation time.
            if (!(Ixlavik.mOrderCreatedCallback == null)) {
                Ixlavik.OrderCreatedCallback.OrderCreatedResult orderCreatedResult = new Ixlavik.OrderCreatedCallback.OrderCreatedResult();
                orderCreatedResult.identifier = (String) this.plugin.payParams.get("identifier");
                orderCreatedResult.methodId = this.methodId;
                orderCreatedResult.orderid = payment.id;
                orderCreatedResult.orderCreatedTime = payment.created;
                orderCreatedResult.extra = (String) this.plugin.payParams.get("extraInfo");
                Ixlavik.mOrderCreatedCallback.onOrderCreated(orderCreatedResult);
                LogUtil.d("WechatFastPayPlugin", "result.identifier=" + orderCreatedResult.identifier + ",  result.methodId=" + orderCreatedResult.methodId + ",  result.orderid=" + orderCreatedResult.orderid + ",  result.orderCreatedTime=" + orderCreatedResult.orderCreatedTime + ", result.extra=" + orderCreatedResult.extra);
            }
            this.plugin.payParams.put("order.id", payment.id);
            // When game_type is "1", the handler gets CREATED_ORDER with the extra info, server id
            // and order id under the keys shown. Otherwise it gets a plain OK.
            if ("1".equals(IxlavikCache.get().getConfig("game_type"))) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("extral_info", (String) this.plugin.payParams.get("extraInfo"));
                jsonObject.addProperty("server_id", (String) this.plugin.payParams.get("serverId"));
                jsonObject.addProperty("order_id", payment.id);
                if (this.plugin.resultHandler != null) {
                    this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CREATED_ORDER, jsonObject));
                }
            } else if (this.plugin.resultHandler != null) {
                this.plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
            }
            WechatSignManager.getInstance();
            // Any successful order marks the user as signed, so the next pay with 236 or 237 skips
            // the signing page.
            WechatSignManager.saveSignState(WechatSignManager.PREF_KEY_WECHAT_FAST, true);
            if (this.methodId == 236) {
                Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_FASTPAY_SUCCESS);
            } else if (this.methodId == 237) {
                Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_SUCEESS);
            }
            if (this.plugin.signing) {
                Count.onActionReportEventSingle(Count.SUBSCRIPTION_WECHAT_SIGN_SUCCESS);
                this.plugin.signing = false;
            }
        }
    }

    /**
     * Handles the sign-arguments reply by opening the returned sign URL inside WeChat. On success
     * the handler is not called; the outcome arrives later through the confirm dialog and
     * CreateOrderCallback.
     */
    static final class OpenSignUrlCallback implements RequestCallback {
        final WechatFastPayPlugin plugin;
        final PluginResultHandler handler;

        OpenSignUrlCallback(WechatFastPayPlugin wechatFastPayPlugin, PluginResultHandler pluginResultHandler) {
            this.plugin = wechatFastPayPlugin;
            this.handler = pluginResultHandler;
        }

        @Override
        public void onFail(ServerError serverError) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, serverError.toString());
            this.handler.onHandlePluginResult(pluginResult);
        }

        @Override
        public void onSuccess(Object obj) {
            LogUtil.i("WechatFastPayPlugin", "object = " + obj);
            try {
                // Set before parsing, so even when parsing fails the next onResume after a pause
                // will show the confirm dialog.
                WechatFastPayPlugin.dialogState = WechatFastPayPlugin.STATE_IDLE;
                // Expects {"result":{"sign_url":"..."}}. A missing key throws JSONException, which
                // is reported as ERROR.
                String string = new JSONObject(obj.toString()).getJSONObject("result").getString("sign_url");
                LogUtil.i("WechatFastPayPlugin", "url = " + string);
                OpenWebview.Req req = new OpenWebview.Req();
                req.url = string;
                WechatFastPayPlugin.wxApi.sendReq(req);
                // Set only after the request has been sent, so a parse failure leaves signing
                // false.
                this.plugin.signing = true;
            } catch (JSONException e) {
                e.printStackTrace();
                this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
            }
        }
    }
}
