/*
 * Declares the game's charge API and, nested in it, notifiers that turn a PluginResult2 into typed
 * onNotify and onError calls. The methods cover payment setup and lifecycle, orders, product
 * purchases, charge views, price and gift queries, redeem codes, subscriptions, third-party pay
 * agreements and exit pages. Notifier and its seven empty subclasses keep the login plugin's
 * mapping. QueryPayResultNotifier, SubscriptionCloseNotifier and IsAvailablePaymentNotifier each
 * decode the result their own way, and the last two always give error code -1.
 */
package com.dorribex.jo.api;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.UserLoginInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The game's charge API ("pay", "pay_ledou"): purchases, queries, subscriptions, agreements,
 * redeem codes and the exit page of the payment SDK.
 */
public interface ChargeListener {
    void initDskyPay(Activity context, String payAppId, String payAppServerId, PluginCallback callback);

    void onApplicationCreate(Context context);

    void onPause(Activity context);

    void onResume(Activity context);

    void setCurrentActivity(Activity context);

    /**
     * Takes the price and product ids, the game's own map of custom info, the channel's order id
     * and the price; the callback hears the outcome.
     */
    void createOrder(Activity ac, int serverId, String priceID, String productID,
                     Map<String, Object> customInfo, String orderIDChannel, float price, PluginCallback callback);

    /**
     * The two dskyPay forms differ in taking either a float price or an extra info string.
     */
    void dskyPay(Activity ac, String priceID, int serverId, float price, PayResultListener listener);

    void dskyPay(Activity ac, String priceID, int serverId, String extraInfo, PayResultListener listener);

    /**
     * The purchaseProduct forms that take a price id or signed game order answer through
     * PluginCallback, and those that take an identifier answer through PayResultListener.
     */
    void purchaseProduct(Activity activity, String priceID, int serverId, float factPrice, PluginCallback callback);

    void purchaseProduct(Activity context, String identifier, PayResultListener listener);

    void purchaseProduct(Activity activity, String priceID, PluginCallback callback);

    void purchaseProduct(Activity context, String identifier, String extraInfo, PayResultListener listener);

    void purchaseProduct(String priceCode, float bonus, String gameOrder, String gameUser, String gameSign,
                         PluginCallback callback);

    void purchaseProductWithThirdPay(Activity activity, String priceID, PayResultListener listener);

    void purchaseProductWithThirdPay(Activity activity, String idf, String extraInfo, PayResultListener listener);

    void showChargeView(float gameMoney, String gameOrder, String gameUser, String gameSign, PluginCallback callback);

    void showChargeView(String gameOrder, String gameUser, PluginCallback callback);

    void onChargePageFinished();

    void orderCreated(String extraInfo);

    /**
     * getCharegeOnce/setCharegeOnce and getCharegeSuccess/setCharegeSuccess read and write two
     * separate boolean flags.
     */
    boolean getCharegeOnce();

    void setCharegeOnce(boolean charegeOnce);

    boolean getCharegeSuccess();

    void setCharegeSuccess(boolean successCharegeOnce);

    int getColor(String resName);

    String getGivensForProduct(String productCode);

    void getGivensListForProduct(PluginCallback callback);

    void getPayInfo(Activity context, PluginCallback callback);

    void getPredictPayment(PluginCallback callback);

    void getPredictPayment(String groupId, PluginCallback callback);

    void getPrice(String productCode, PluginCallback callback);

    void getRedeemResult(Activity context, String giftCode, PluginCallback callback);

    void showRedeemView(Activity context, PluginCallback callback);

    int getSoundStatus();

    boolean isSoundEnabled();

    boolean isOperaterVersion();

    boolean hasPaymentMethod(String payKey);

    boolean isNeedCTPayConfirm();

    boolean isProductPurchased(String priceId);

    boolean isSmsUser(String serverIdOrProcuctId);

    void isAvailablePayment(Activity context, int serverId, PluginCallback callback);

    void isOwnProudct(String giftcodeOrGameId, String proudctId, PluginCallback callback);

    void isSupportSms(String serverId, PluginCallback callback);

    /**
     * showExit always answers through a callback; one showCmExit form takes none, so its caller
     * hears nothing back.
     */
    void showExit(Activity context, PluginCallback callback);

    void showCmExit(Activity context);

    void showCmExit(Activity activity, PluginCallback callback);

    void subscription(Activity activity, String orderId, int serverId, PluginCallback callback);

    void subscriptionclose(Activity activity, String orderId, int serverId, PluginCallback callback);

    void subscriptionquery(Activity activity, String orderId, int serverId, PluginCallback callback);

    void thirdpayAgreementQuery(int serverID, PluginCallback callback);

    void thirdpayAgreementSign(int serverID, String processName, String bundleName, PluginCallback callback);

    void thirdpayAgreementunsign(int serverID, PluginCallback callback);

    void thirdpaySignAckVerify(int serverID, String checkCode, PluginCallback callback);

    /**
     * The login plugin's Notifier: an OK result's data to onNotify ("" when none), any other
     * result to onError(-1, message).
     */
    abstract class Notifier extends UserLoginInterface.Notifier {
    }

    /**
     * These empty subclasses change nothing in Notifier; each only gives a query its own type.
     */
    abstract class QueryCouponNotifier extends Notifier {
    }

    abstract class QueryPredictNotifier extends Notifier {
    }

    abstract class RedeemResultNotifier extends Notifier {
    }

    abstract class QuerySmsNotifier extends Notifier {
    }

    abstract class SubscriptionNotifier extends Notifier {
    }

    abstract class SubscriptionQueryNotifier extends Notifier {
    }

    abstract class ThirdpayAgreementunsignNotifier extends Notifier {
    }

    /**
     * As Notifier, with the pay info (a JSON object) as a HashMap of its top-level values.
     */
    abstract class QueryPayResultNotifier extends Notifier {
        @Override
        public void onHandlePluginResult(PluginResult2 result) {
            // Any non-OK result is left to Notifier, which reports it as an error.
            if (result.getCode() != PluginResult2.PluginResultCode.OK) {
                super.onHandlePluginResult(result);
                return;
            }
            // Each top-level key becomes an entry. JSON null becomes Java null, and nested objects
            // or arrays stay as JSON objects. For {"a":1,"b":null} the map holds a=1 and b=null.
            HashMap<String, Object> info = new HashMap<String, Object>();
            try {
                JSONObject json = new JSONObject(result.getMessage());
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    info.put(key, json.isNull(key) ? null : json.get(key));
                }
            } catch (Exception e) {
                // A message that is not a JSON object falls back to the result's raw data, so
                // onNotify may get something other than a HashMap.
                onNotify(result.getData());
                return;
            }
            onNotify(info);
        }
    }

    /**
     * The subscription is closed (onNotify(0)) or not (onError).
     */
    abstract class SubscriptionCloseNotifier implements PluginCallback {
        @Override
        public void onHandlePluginResult(PluginResult2 result) {
            // An OK result's message is never read; onNotify always gets 0.
            if (result.getCode() == PluginResult2.PluginResultCode.OK) {
                onNotify(0);
            } else {
                // Every other code becomes -1, whatever the underlying failure.
                onError(-1, result.getMessage());
            }
        }

        public abstract void onNotify(int status);

        public abstract void onError(int errCode, String errMsg);
    }

    /**
     * Whether the payment method can be used now: an OK result's {"is_enable": "true"|"false"}.
     */
    abstract class IsAvailablePaymentNotifier implements PluginCallback {
        @Override
        public void onHandlePluginResult(PluginResult2 result) {
            if (result.getCode() != PluginResult2.PluginResultCode.OK) {
                onError(-1, result.getMessage());
                return;
            }
            try {
                // Only a value that reads "true" counts. A missing key makes optString give "", so
                // {} notifies false.
                onNotify("true".equals(new JSONObject(result.getMessage()).optString("is_enable")));
            } catch (Exception e) {
                // A non-JSON message on an OK result is reported as an error, not as the method
                // being unavailable.
                onError(-1, result.getMessage());
            }
        }

        public abstract void onNotify(boolean available);

        public abstract void onError(int errCode, String errMsg);
    }
}
