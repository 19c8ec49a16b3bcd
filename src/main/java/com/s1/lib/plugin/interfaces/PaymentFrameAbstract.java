/*
 * Default payment framework plugin that reports no purchased products, no paid total and no givens
 * text. Its callback-based methods are empty, so those callbacks are never invoked.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class PaymentFrameAbstract extends Plugin implements PaymentFrameworkInterface {
    @Override
    public boolean isProductPurchased(String productId) {
        return false;
    }

    @Override
    public Map<String, Object> getPayConfig(int paychannel) {
        // Returns a new empty map rather than null, so callers can read from it or add entries
        // without a null check.
        return new HashMap<>();
    }

    @Override
    public String getGivensForProduct(String givens) {
        return null;
    }

    @Override
    public void onUserLoggedIn() {

    }

    @Override
    public void getGivensListForProduct(PluginCallback callback) {

    }

    @Override
    public float getTotalPaidAmount() {
        return 0;
    }

    @Override
    public void showRedeemView(Activity activity, PluginCallback callback) {

    }

    @Override
    public void purchaseProduct(Activity activity, String productId, String skuId, String categoryId, PluginCallback pluginCallback) {

    }
}
