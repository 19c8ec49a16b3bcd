/*
 * Contract of a payment plugin: buying a product from an activity with a PluginCallback, a redeem
 * view, pay configuration per channel, purchase state and total paid, and givens for a product;
 * onUserLoggedIn reports a login.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

public interface PaymentFrameworkInterface extends PluginInterface {
    boolean isProductPurchased(String productId);

    Map<String, Object> getPayConfig(int paychannel);

    String getGivensForProduct(String givens);

    void onUserLoggedIn();

    void getGivensListForProduct(PluginCallback callback);

    float getTotalPaidAmount();

    void showRedeemView(Activity activity, PluginCallback callback);

    void purchaseProduct(Activity activity, String productId, String skuId, String categoryId, PluginCallback pluginCallback);
}
