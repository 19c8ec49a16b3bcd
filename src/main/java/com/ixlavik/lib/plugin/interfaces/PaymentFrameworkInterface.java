/*
 * Declares the payment calls that the payment framework plugin must serve. They cover product and
 * gift lookups, purchases, redemption, subscriptions, agreement-based third-party payment, and
 * lifecycle hooks. Calls that take a PluginResultHandler report their outcome through a
 * PluginResult. Queries such as hasPaymentMethod or getTotalPaidAmount return their value
 * directly.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付框架接口：Ixlavik 的各项调用由 "payment" 插件实现
 */
public interface PaymentFrameworkInterface extends PluginInterface {
    String getGivensForProduct(String productID);

    void getGivensListForProduct(PluginResultHandler handler);

    /**
     * Takes a numeric payment method id, the same kind of value the methodId parameters below
     * take.
     */
    Map<String, Object> getPayConfig(int methodId);

    void getPayPreInfo(Context context, PluginResultHandler handler);

    String getPredictPayment();

    /**
     * Overload of getPredictPayment that takes an identifier; both versions return text, not a
     * result object.
     */
    String getPredictPayment(String identifier);

    void getProductInfoByIdentifier(String identifier, PluginResultHandler handler);

    void getRedeemResult(Activity activity, PluginResultHandler handler, String redeemCode);

    float getTotalPaidAmount();

    boolean hasPaymentMethod(String identifier);

    void isAvailablePayment(Context context, int methodId, PluginResultHandler handler);

    boolean isNeedCTPayConfirm();

    void isOwnProudct(String userId, String identify, PluginResultHandler handler);

    boolean isProductPurchased(String identifier);

    boolean isSmsUser(String productId);

    boolean isSupportSms(String productId);

    /**
     * Same signatures as OnPauseListener and OnResumeListener, which this interface does not
     * extend.
     */
    void onPause(Activity activity);

    void onResume(Activity activity);

    void onUserLogin();

    /**
     * There are five purchaseProduct overloads. They differ in which of method id, price,
     * descOnline, extraInfo, serverId, roleId and ctype the caller supplies, and each reports
     * through the handler.
     */
    void purchaseProduct(Activity activity, int methodId, String identifier, float price, String descOnline,
                         String extraInfo, String serverId, PluginResultHandler handler);

    void purchaseProduct(Activity activity, String productId, float price, String descOnline, String serverId,
                         String roleId, int ctype, PluginResultHandler handler);

    void purchaseProduct(Activity activity, String identifier, float price, String descOnline, String extraInfo,
                         String serverId, String roleId, int ctype, PluginResultHandler handler);

    void purchaseProduct(Activity activity, String identifier, int methodId, float price, PluginResultHandler handler);

    void purchaseProduct(Activity activity, String identifier, int methodId, String extraInfo, PluginResultHandler handler);

    void purchaseProductWithThirdPay(Activity activity, String identifier, float price, String descOnline, String extraInfo,
                                     String serverId, int ctype, PluginResultHandler handler);

    /**
     * Registers a DynamicPaymentPlugin class together with its PaymentMethod; the bound on klass
     * rejects other classes at compile time.
     */
    void registerPaymentPlugin(Context context, Class<? extends DynamicPaymentPlugin> klass, PaymentMethod method);

    void setCharegeOnce(boolean charegeOnceFlag);

    void setCustomVersion(String version);

    void showRedeemView(Activity activity, PluginResultHandler handler);

    void showRedeemView(Activity activity, String productID, String serverId, PluginResultHandler handler);

    /**
     * The subscription calls fall into two groups: the local ones name the item with a string and
     * an int type, and the online ones pass a params map.
     */
    void subscriptionClose(Activity context, String indentify, int type, PluginResultHandler handler);

    void subscriptionOnlineClose(Activity context, HashMap<String, Object> params, PluginResultHandler handler);

    void subscriptionOnlineProduct(Activity activity, HashMap<String, Object> params, PluginResultHandler handler);

    void subscriptionOnlineQuery(Activity context, HashMap<String, Object> params, PluginResultHandler handler);

    void subscriptionProduct(Activity context, String indentify, int type, PluginResultHandler handler);

    void subscriptionQuery(Activity context, String indentify, int type, PluginResultHandler handler);

    /**
     * The agreement calls match ThirdPayPaymentAbstract's query, sign, unsign and acknowledgement
     * methods, with a leading methodId added.
     */
    void thirdPayAgreementQuery(int methodId, PluginResultHandler handler);

    void thirdPayAgreementSign(int methodId, String url, String params, PluginResultHandler handler);

    void thirdPayAgreementunsign(int methodId, PluginResultHandler handler);

    void thirdPaySignAckVerify(int methodId, String param, PluginResultHandler handler);
}
