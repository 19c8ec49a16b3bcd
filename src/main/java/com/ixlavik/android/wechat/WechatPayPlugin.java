/*
 * Runs a WeChat payment as a process-wide singleton plugin. pay resolves and persists the app id
 * and partner id, registers the WeChat API once, and checks network, app install and app support
 * level. createPreOrder then posts the order to the backend and hands the returned Payment to
 * WeChat through createOrder. The outcome comes back through onPayResult, or through onResume when
 * payState is still 1 after the user returns. checkOrderStatus queries the server with an
 * RSA-encrypted request and turns the decrypted reply into a success or failure result. pay must
 * run first, because it fills paymentConfig, activity, resultHandler and the ids that later steps
 * and Count events read.
 */
package com.ixlavik.android.wechat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.wechat.bean.Payment;
import com.google.gson.JsonObject;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.EnvConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.PaymentCallback;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResult.Status;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.RsaUtils;
import com.ixlavik.lib.utils.SimCardUtil;
import org.apache.commons.codec.binary.Base64;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method reports to the same PluginResultHandler field, so the most recent pay call decides
 * who receives results from callbacks that arrive later.
 */
public class WechatPayPlugin extends AbstractPaymentPlugin implements PaymentCallback {

    /**
     * Public result codes; within this class only onPayResult interprets codes, and it compares
     * against the literals 0, -1 and -2.
     */
    public static final int PAY_RESULT_SUCCESS = 0;
    public static final int PAY_RESULT_PENDING = 1;

    private static final String LOG_TAG = "WechatPayPlugin";
    private static final String PAYMENT_CONFIG_KEY = "weixin";
    /**
     * Static, so WXAPI registration happens at most once per process, even if later pay calls
     * carry a different app id.
     */
    private static boolean appRegistered = false;

    private static IWXAPI wxApi;

    /**
     * Holds at least "app_id" and "partner_id"; shouldFilter and pay both reassign it, and
     * createPreOrder reads "app_id" from it.
     */
    private HashMap<String, String> paymentConfig;
    private Activity activity;

    PluginResultHandler resultHandler;
    private ResourceManager resourceManager;

    private static byte[] instanceLock = new byte[0];
    /**
     * The same map the caller passed to pay; onPayResult writes "third_status_code" into it, so
     * the caller can see the raw WeChat code.
     */
    private HashMap<String, Object> callbackParams;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile WechatPayPlugin instance = null;

    /**
     * These stay empty strings until pay sets them, and they are passed unchanged to every Count
     * report.
     */
    private String payFrom = "";
    private String productId = "";
    private String methodId = "";

    private WechatPayPlugin() {
    }

    /**
     * Lazily creates the single instance: the unsynchronized null check skips locking after the
     * first call, and the second check inside the lock stops two threads from both constructing
     * it.
     */
    public static WechatPayPlugin getInstance() {
        long start = System.currentTimeMillis();
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new WechatPayPlugin();
                }
            }
        }
        LogUtil.d("leaderboard", "init UserPlugin take time:" + (System.currentTimeMillis() - start));
        return instance;
    }

    /**
     * Checks only that the WeChat package is installed on the device; it does not check version or
     * login state.
     */
    public boolean isWechatAvilible() {
        boolean isSmsAvilible = SimCardUtil.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm");
        LogUtil.i(LOG_TAG, "isWechatAvilible" + isSmsAvilible);
        return isSmsAvilible;
    }

    /**
     * Passing false to Class.forName looks up the SDK class without running its static
     * initializers; any Throwable, such as NoClassDefFoundError when the SDK jar is absent, yields
     * false.
     */
    public boolean sdkIsEnabled() {
        boolean enabled = false;

        try {
            Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false, getClass().getClassLoader());
            enabled = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return enabled;
    }

    @Override
    public boolean isEnabled() {
        boolean enabled = false;

        try {
            Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false, getClass().getClassLoader());
            enabled = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * resourceManager exists only after onInitialize, so calling this before initialization fails.
     */
    public String getString(String name) {
        return resourceManager.getString(name);
    }

    /**
     * The handler result and the success statistic are both skipped when no handler was supplied
     * to pay.
     */
    final void notifypaySuccess() {
        LogUtil.i(LOG_TAG, "notify pay success");
        if (resultHandler != null) {
            resultHandler.onHandlePluginResult(new PluginResult(Status.OK));
            Count.onActionReportEvent(productId, Count.WECHAT_PAY_SUCCESS, payFrom, methodId);
        }
    }

    final void notifypayFail() {
        LogUtil.i(LOG_TAG, "notify pay fail");
        if (resultHandler != null) {
            resultHandler.onHandlePluginResult(new PluginResult(
                    Status.ERROR, getString("tips_purchase_failed")));
            Count.onActionReportEvent(productId, Count.WECHAT_PAY_FAIL, payFrom, methodId);
        }
    }

    @Override
    protected void onInitialize(Context context) {
        // Registers the string resource file that every getString lookup in this class reads from;
        // commit makes the path take effect.
        resourceManager = new ResourceManager(context);
        resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
        resourceManager.commit();

    }

    /**
     * WXAPIFactory can return null, and the register call is guarded for that case; wxApi is
     * static and is shared by pay, createOrder and later instances.
     */
    private void registerToWeixin(Context context) {
        String wxAppId = paymentConfig.get("app_id");
        LogUtil.d(LOG_TAG, "registerToWeixin weixin_app_id: " + wxAppId);
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId);
        if (wxApi != null) {
            wxApi.registerApp(wxAppId);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch, so the user has to press the
     * confirm button, whose handling lives in PayResultConfirmListener.
     */
    private void showResultDialog(Activity activity2, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity2)
                .setTitle(getString("third_pay_result"))
                .setMessage(message)
                .setPositiveButton(getString("third_pay_result_certain"), new PayResultConfirmListener(this, activity2));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public boolean shouldFilter(HashMap<String, Object> params) {
        boolean shouldFilter = !SimCardUtil.isNetworkAvailable(IxlavikCache.get().getApplicationContext());

        paymentConfig = IxlavikCache.getPaymentConfig(PAYMENT_CONFIG_KEY);
        if (paymentConfig == null || paymentConfig.get("app_id") == null
                || paymentConfig.get("partner_id") == null) {
            LogUtil.d(LOG_TAG, "wechat appid、partner_id is empty");
            shouldFilter = true;
        }

        // The install check runs only when the earlier checks passed, because || short-circuits.
        shouldFilter = shouldFilter || !isWechatAvilible();
        return shouldFilter;
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod method) {
        // Fixed value for every payment method; the argument is ignored.
        return 4;
    }

    @Override
    public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
        LogUtil.i(LOG_TAG, "wecaht pay ");
        this.callbackParams = params;
        this.resultHandler = handler;
        productId = (String) params.get("id");
        methodId = (String) params.get("methodid");
        paymentConfig = IxlavikCache.get().getPaymentConfig(PAYMENT_CONFIG_KEY);
        // Set before any check, so the onResume prompt can trigger even when a later guard returns
        // early; onPayResult and a failed order creation reset it to 0.
        payState = 1;
        callbackToGame = false;
        // Falls back to the "weixin_app_id" and "wechat_partnerid" global config values; an empty
        // value in either one ends the payment with a configuration error.
        if (paymentConfig == null) { // 没有配置，走默认配置

            String partnerId = IxlavikCache.get().getConfig("wechat_partnerid");
            String appId = IxlavikCache.get().getConfig("weixin_app_id");

            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(partnerId)) {
                if (resultHandler != null) {
                    resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR,
                            getString("wechat_configuration_fail")));
                }
                return;
            }
            paymentConfig = new HashMap<String, String>();
            paymentConfig.put("app_id", appId);
            paymentConfig.put("partner_id", partnerId);
        }

        // Persisted to the "ixlavik_p" preferences, so code outside this plugin can read the
        // credentials of the last payment.
        saveWechatConfig(paymentConfig.get("app_id"), paymentConfig.get("partner_id"));

        saveIdentifier((String) params.get("identifier"));
        if (!appRegistered) {
            if (sdkIsEnabled()) {
                registerToWeixin(IxlavikCache.get().getApplicationContext());
                appRegistered = true;
            }
        }

        payFrom = (String) params.get("pay_from");
        LogUtil.d(LOG_TAG, " Wechat pay_from = " + payFrom);
        // The click statistic is recorded only for the casual pay source.
        if (payFrom.equals(Count.VALUE_CASUAL)) {
            Count.onActionReportEvent(productId, Count.WECHAT_PAY_CLICK, payFrom, methodId);
        }

        activity = (Activity) params.get("context");
        if (activity != null && !SimCardUtil.isNetworkAvailable(activity)) {
            super.makeToast(getString("wechat_network_no_good"));
            if (resultHandler != null) {
                this.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR,
                        getString("wechat_network_error")));
            }
        } else if (!wxApi.isWXAppInstalled()) {
            super.makeToast(getString("wechat_dont_install"));
            if (resultHandler != null) {
                this.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR,
                        getString("wechat_dont_install")));
            }
        } else if (wxApi.getWXAppSupportAPI() >= 570425345) {
            createPreOrder(params);
        } else {
            super.makeToast(getString("wechat_version_small"));
            if (handler != null) {
                this.resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR,
                        getString("wechat_version_small")));
            }
        }
    }

    /**
     * 保存微信确认订单的identifier
     */
    private void saveIdentifier(String identifier) {
        // commit writes synchronously, so the identifier is on disk before the order request
        // starts.
        SharedPreferences sp = IxlavikCache.get().getApplicationContext()
                .getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("identifier_wechat", identifier);
        editor.commit();
    }

    /**
     * Copies the seven server-signed fields one-to-one into a PayReq; WeChat checks sign against
     * the other fields, so none may be altered here.
     */
    private static PayReq getPayReqfromJson(Payment payment) {
        PayReq request = new PayReq();
        request.appId = payment.appid;
        request.nonceStr = payment.noncestr;
        request.packageValue = payment.packagevalue;
        request.partnerId = payment.partnerid;
        request.prepayId = payment.prepayid;
        request.timeStamp = payment.timestamp;
        request.sign = payment.sign;

        return request;
    }

    private void saveWechatConfig(String weixinappid, String partnerid) {
        SharedPreferences preferences = IxlavikCache.get().getApplicationContext()
                .getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
        // wechat appid、partnerid
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("wechatappid", weixinappid);
        editor.putString("wechatpartnerid", partnerid);
        editor.commit();
    }

    /**
     * Base64-decodes content, then decrypts it with the embedded RSA public key. It returns null
     * on any failure instead of throwing, and it builds the string with the platform default
     * charset.
     */
    final String decode(String content) {
        // base64, rsa 解密
        try {
            String result = new String(RsaUtils
                    .decryptByPublicKey(Base64.decodeBase64(content),
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDczwo3vjIb+Xa9+xfOxzkODhAakss39GubdgPLyl+XPmCkwCc53htPsfWdV2EqHA9AK4T/gPcXPgxniaguNrGGaUn9s+jliMF88O3aR68rAC/CgxdvEkapAH34qtrRrV4TTSdiXIOQmwS9u+3O4wteHbZ2S/9vBBMIbRh3RIgDpQIDAQAB"));
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a decimal string and falls back to 79 when parsing fails; for example "12" gives 12
     * and "abc" gives 79.
     */
    private int String2Int(String methodIdStr) {

        int methodId = 79;
        try {

            methodId = Integer.parseInt(methodIdStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return methodId;
    }

    /**
     * Shows a blocking progress dialog and posts the current orderId to a status endpoint. It
     * reports success only when the decrypted reply has status "10000" and echoes the same order
     * id; every other answer reports failure.
     */
    final void checkOrderStatus(Activity activity) {
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage(getString("third_pay_result_wait"));
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // 请求url
        String requestUrlString = "";
        // Environments 3 and 4 use the test host, 2 uses staging, and any other value uses the
        // production HTTPS host.
        if (EnvConfig.environment == 3
                || EnvConfig.environment == 4) {
            requestUrlString = "http://test.pay.example/get_payment_status";
        } else if (EnvConfig.environment == 2) {
            requestUrlString = "http://staging.pay.example/get_payment_status";
        } else {
            requestUrlString = "https://api.pay.example:443/get_payment_status";
        }

        // 请求参数 sign = base64(rsa(json))
        final HashMap<String, Object> requestMap = new HashMap<String, Object>();
        JsonObject json = new JsonObject();
        // The date field is in whole seconds, not milliseconds.
        long currentTime = System.currentTimeMillis() / 1000;
        json.addProperty("date", currentTime);
        json.addProperty("order_id", orderId);
        json.addProperty("pay_method", 79);

        LogUtil.i(LOG_TAG, "json" + json);
        Base64 base64 = new Base64();
        // The JSON text is RSA-encrypted with the embedded public key and then Base64-encoded.
        // With PKCS1 padding, the JSON must stay shorter than the key's modulus length minus 11
        // bytes, or rsaSign returns null.
        byte[] signBytes = rsaSign(json.toString());
        String signValue = new String(base64.encode(signBytes));
        LogUtil.i(LOG_TAG, "sign = " + signValue);
        requestMap.put("sign", signValue);
        RequestExecutor.makeRequestInBackground("POST", requestUrlString, requestMap,
                android.R.raw.nodomain, String.class, new RequestCallback() {

            @Override
            public void onSuccess(Object respose) {
                pd.dismiss();
                if (respose != null) {

                    String responseString = (String) respose; // 返回的json
                    LogUtil.i(LOG_TAG, "Response = " + responseString);

                    try {
                        // The reply is nested: result.sign holds URL-encoded Base64 of
                        // RSA-encrypted JSON, so it is URL-decoded and then passed through decode
                        // before the status is parsed.
                        JSONObject json = new JSONObject(responseString);
                        LogUtil.i(LOG_TAG,
                                "json = "
                                        + json.optJSONObject("result"));
                        try {
                            String result = URLDecoder.decode(
                                    json.optJSONObject("result").optString(
                                            "sign"), "UTF-8");
                            result = decode(result);
                            LogUtil.i(LOG_TAG, "result =" + result);
                            JSONObject jsonOrder = new JSONObject(
                                    result);

                            // Comparing against orderId stops a valid reply for a different order
                            // from counting as success.
                            if ("10000".equals(jsonOrder
                                            .optString("status"))
                                    && orderId
                                    .equals(jsonOrder
                                            .optString("order_id"))) {
                                notifypaySuccess();
                            } else {
                                notifypayFail();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    notifypayFail();
                }
            }

            @Override
            public void onFail(ServerError error) {
                pd.dismiss();
                notifypayFail();
            }
        });
    }

    /**
     * Set from the created order's id in createPreOrder; checkOrderStatus reads it and compares it
     * with the server reply.
     */
    String orderId = "";

    /**
     * Hands the signed payment to the WeChat app; the outcome arrives later through onPayResult,
     * not from this call.
     */
    final void createOrder(final Payment payment) {

        if (payment != null) {
            LogUtil.d(LOG_TAG, payment.toString());

            PayReq payReq = getPayReqfromJson(payment);
            wxApi.sendReq(payReq);

        } else {
            if (resultHandler != null) {
                resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR,
                        "Payment is Empty!"));
            }
        }
    }

    /**
     * Joins the pairs in list order as name=value with '&' between them and returns the SHA-1 of
     * that text; for example a=1, b=2 gives "a=1&b=2". It needs at least one pair, because the
     * trailing pair is read at index i.
     */
    private String genSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        int i = 0;
        for (; i < params.size() - 1; i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append(params.get(i).getName());
        sb.append('=');
        sb.append(params.get(i).getValue());

        String sha1 = Sha1Util.sha1(sb.toString());
        Log.d(LOG_TAG, "genSign, sha1 = " + sha1);
        return sha1;
    }

    private void createPreOrder(final HashMap<String, Object> params) {
        final Activity activity2 = (Activity) params.get("context");
        // An empty method id becomes "79", so the String2Int call below and later Count reports
        // use that value.
        if (TextUtils.isEmpty(methodId)) {
            methodId = "79";
        }
        final int methodId = String2Int(this.methodId);
        final float price = (Float) params.get("price");

        // A price of -1 skips order creation entirely, and the handler is not called.
        if (price != -1) {
            LogUtil.i(LOG_TAG, params.toString());
            // 计算折扣
            float customDiscount = 1f;
            if (params.containsKey("customDiscount")) {
                // Built by string concatenation so that a Float, Double or String value all parse;
                // without the key, discount is sent as "1.0".
                customDiscount = Float.parseFloat("" + params.get("customDiscount"));
            }

            // 获取产品id
            String id = (String) params.get("id");
            final ProgressDialog pd = new ProgressDialog(activity2);
            pd.setMessage(getString("wechat_createorder"));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            HashMap<String, Object> info = new HashMap<String, Object>();
            info.put("product_id", id);
            info.put("p_version", 1);
            info.put("appid", paymentConfig.get("app_id"));
            info.put("discount", customDiscount + "");
            info.put("wx_version", "v3");
            info.put("extral_info", params.get("extraInfo"));
            if ("1".equals(IxlavikCache.get().getConfig(
                    "game_type"))) {
                info.put("product_name", params.get("desc_online"));
            }
            int type = 2;
            // Type 8 is used when the params type is 3 or the pay source is one of the two online
            // sources; otherwise type stays 2.
            if ((Integer) params.get("type") == 3 || Count.VALUE_ONLINE_NORMAL.equals(payFrom)
                    || Count.VALUE_ONLINE_FAST.equals(payFrom)) {
                type = 8;
                // Intent 中的所有参数
                Bundle b = activity.getIntent().getExtras();
                if (b != null) {
                    b.remove("price");
                    Set<String> keys = b.keySet();
                    for (String key : keys) {
                        Object value = b.get(key);
                        info.put(key, value);
                        LogUtil.i(LOG_TAG, key + " = " + value);
                    }
                }
            }
            info.remove("isDirect");
            WechatPayUtil.prepare();

            // 请求参数
            HashMap<String, Object> metadata = new HashMap<String, Object>();
            metadata.put("type", String.valueOf(type));
            // recharge and price carry the same float text; for example 6.0 becomes "6.0" for
            // both.
            metadata.put("recharge", String.valueOf(price));
            metadata.put("quantity", 1);
            metadata.put("channel_id", IxlavikCache.get()
                    .getChannelId());
            metadata.put("paymethod", String.valueOf(methodId));
            metadata.put("price", String.valueOf(price));
            metadata.put("auth_game_type",
                    IxlavikCache.get().getConfig("game_type"));
            metadata.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));

            if (info != null) {
                // Keys in info override metadata keys of the same name, so Intent extras can
                // replace fields such as type or paymethod.
                metadata.putAll(info);
            }
            RequestExecutor.makeRequestInBackground("POST", "payments/create", metadata,
                    1052929, Payment.class, new RequestCallback() {

                        @Override
                        public void onFail(ServerError error) {
                            // Resetting payState stops onResume from showing the completed-payment
                            // prompt for an order that was never sent to WeChat.
                            payState = 0;// 创建订单失败，wechatpayFlag重新设置
                            try {
                                pd.dismiss();
                            } catch (Exception ex) {
                            }

                            // Error code 2 is reported as OK with the message "already_paid"
                            // instead of as an error.
                            if (error.err_code == 2) {
                                final com.ixlavik.lib.plugin.PluginResult result = new com.ixlavik.lib.plugin.PluginResult(
                                        com.ixlavik.lib.plugin.PluginResult.Status.OK,
                                        "already_paid");
                                if (resultHandler != null) {
                                    resultHandler.onHandlePluginResult(result);
                                }

                            } else {
                                if (resultHandler != null) {
                                    resultHandler.onHandlePluginResult(new PluginResult(Status.ERROR, error
                                            .toString()));
                                }
                            }
                        }

                        @Override
                        public void onSuccess(Object resp) {
                            try {
                                pd.dismiss();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            Payment payment = (Payment) resp;
                            LogUtil.d(LOG_TAG, "第0步");
                            // The global order-created callback is told about the order before
                            // WeChat is launched, using the identifier, method id and extraInfo
                            // taken from the original params.
                            if (Ixlavik.mOrderCreatedCallback != null) {
                                LogUtil.d(LOG_TAG, "mOrderCreatedCallback != null");
                                Ixlavik.OrderCreatedCallback.OrderCreatedResult result = new Ixlavik.OrderCreatedCallback.OrderCreatedResult();
                                LogUtil.d(LOG_TAG, "第一步");
                                result.identifier = (String) params.get("identifier");
                                LogUtil.d(LOG_TAG, "第二步");
                                result.methodId = methodId;
                                LogUtil.d(LOG_TAG, "第三步");
                                result.orderid = payment.id;
                                LogUtil.d(LOG_TAG, "第四步");
                                result.orderCreatedTime = payment.created;
                                LogUtil.d(LOG_TAG, "第五步");
                                result.extra = (String) params.get("extraInfo");
                                LogUtil.d(LOG_TAG, "第六步");
                                Ixlavik.mOrderCreatedCallback.onOrderCreated(result);
                                LogUtil.d(LOG_TAG, "第七步");
                                LogUtil.d(LOG_TAG,
                                        "result.identifier=" + result.identifier
                                                + ",  result.methodId=" + result.methodId
                                                + ",  result.orderid=" + result.orderid
                                                + ",  result.orderCreatedTime="
                                                + result.orderCreatedTime + ", result.extra="
                                                + result.extra);
                            }
                            LogUtil.d(LOG_TAG, "第八步");
                            // Launches WeChat first; the order id is then written back into the
                            // caller's params under "order.id" and kept in orderId for
                            // checkOrderStatus.
                            createOrder(payment);

                            params.put("order.id", payment.id);
                            orderId = payment.id;

                            // Only for game type "1", the handler also receives a CREATED_ORDER
                            // result whose JSON carries extral_info, server_id and order_id.
                            if ("1"
                                    .equals(IxlavikCache.get().getConfig("game_type"))) {
                                JsonObject json = new JsonObject();
                                json.addProperty("extral_info",
                                        (String) params.get("extraInfo"));
                                json.addProperty("server_id", (String) params.get("serverId"));
                                json.addProperty("order_id", payment.id);
                                if (resultHandler != null) {
                                    resultHandler.onHandlePluginResult(new com.ixlavik.lib.plugin.PluginResult(
                                            com.ixlavik.lib.plugin.PluginResult.Status.CREATED_ORDER, json));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Receives the WeChat result code: 0 reports OK, -2 reports CANCEL, and -1 or any other value
     * reports ERROR. Each of these paths records the matching Count event, and only when a handler
     * exists.
     */
    public void onPayResult(int paramInt) {
        LogUtil.d(LOG_TAG, "onPayResult " + paramInt);

        if (callbackParams != null) {
            callbackParams.put("third_status_code", paramInt);
        }

        if (resultHandler != null) {
            if (paramInt == 0) {
                resultHandler.onHandlePluginResult(new PluginResult(Status.OK));
                Count.onActionReportEvent(productId, Count.WECHAT_PAY_SUCCESS, payFrom, methodId);
            } else if (paramInt == -1) {
                resultHandler.onHandlePluginResult(new PluginResult(
                        Status.ERROR, getString("tips_purchase_failed")));
                Count.onActionReportEvent(productId, Count.WECHAT_PAY_FAIL, payFrom, methodId);
            } else if (paramInt == -2) {
                resultHandler.onHandlePluginResult(new PluginResult(
                        Status.CANCEL, getString("tips_purchase_canceled")));
                Count.onActionReportEvent(productId, Count.WECHAT_PAY_CANCEL, payFrom, methodId);

            } else {
                resultHandler.onHandlePluginResult(new PluginResult(
                        Status.ERROR, getString("tips_purchase_failed")));
                Count.onActionReportEvent(productId, Count.WECHAT_PAY_FAIL, payFrom, methodId);
            }
        }
        //当支付有回调时，微信支付完成，wechatpayFlag设为0
        payState = 0;
        LogUtil.i(LOG_TAG, "wechat onPayResult wechatpayFlag= " + payState);
    }

    /**
     * Static and public, so the value is shared across the process; 1 means a payment was started
     * and has had no result callback yet.
     */
    public static int payState = 0;
    public static boolean callbackToGame = false;

    @Override
    public void onResume(Activity activity2) {
        LogUtil.i(LOG_TAG, "wechat onResume = " + payState);
        if (payState == 1) {// 未出现支付结果回调，则弹出提示框
            showResultDialog(activity2, "已经在微信中完成了支付");
            payState = 0;
            LogUtil.i(LOG_TAG, "isCallbackToGameNoByWechat = "
                    + callbackToGame);

        } else {
            payState = 0;
        }
        super.onResume(activity2);
    }

    /**
     * RSA 公钥加密
     */
    private byte[] rsaSign(String jsonArray) {
        byte[] result = null;
        try {
            LogUtil.i(LOG_TAG, "jsonArray = " + jsonArray);
            byte[] bb = jsonArray.getBytes();
            Base64 base64 = new Base64();
            byte[] keybyte = base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDczwo3vjIb+Xa9+xfOxzkODhAakss39GubdgPLyl+XPmCkwCc53htPsfWdV2EqHA9AK4T/gPcXPgxniaguNrGGaUn9s+jliMF88O3aR68rAC/CgxdvEkapAH34qtrRrV4TTSdiXIOQmwS9u+3O4wteHbZ2S/9vBBMIbRh3RIgDpQIDAQAB");
            X509EncodedKeySpec spec = new X509EncodedKeySpec(keybyte);
            KeyFactory fac = KeyFactory.getInstance("RSA");
            PublicKey pub = fac.generatePublic(spec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pub);
            result = cipher.doFinal(bb);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
