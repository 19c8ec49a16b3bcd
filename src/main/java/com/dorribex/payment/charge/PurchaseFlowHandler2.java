/*
 * Drives one product purchase and reports to a PayResultListener. onOrderCreated gives the
 * listener a code 0 PayResult, including the extra value, through onCreateOrder.
 * onPurchaseCompleted maps the purchase code to a result code. On success it starts a price lookup
 * whose answer MarsOrderCallback22 uses to create an order, then notifies the listener. No SMS
 * report is made here.
 */
package com.dorribex.payment.charge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;

final class PurchaseFlowHandler2 implements Ixlavik.OrderCreatedCallback {
    final ChargePlugin plugin;
    final PayResultListener listener;
    final String productId;
    final Activity activity;

    /**
     * The arguments come in the order listener, productId, activity, which differs from the field
     * order of the sibling handlers, so callers must match it exactly.
     */
    PurchaseFlowHandler2(ChargePlugin ChargePlugin, PayResultListener payResultListener, String productId, Activity activity) {
        this.plugin = ChargePlugin;
        this.listener = payResultListener;
        this.productId = productId;
        this.activity = activity;
    }

    @Override
    public final void onOrderCreated(Ixlavik.OrderCreatedCallback.OrderCreatedResult orderCreatedResult) {
        // The cast needs a PayOrderListener; another listener type, or null, throws and is caught,
        // so only a debug log records it.
        try {
            ((PayOrderListener) this.listener).onCreateOrder(new PayResult(0, "orderCreated", orderCreatedResult.identifier, orderCreatedResult.methodId, 1, orderCreatedResult.orderid, orderCreatedResult.extra, orderCreatedResult.orderCreatedTime));
            String tag = this.plugin.logTag;
            String message = "PayOrderListener";
            if (message == null || !com.s1.lib.config.DebugConfig.debug) {
                return;
            }
            Log.d(tag, message);
            return;
        } catch (Exception e) {
            String tag = this.plugin.logTag;
            String message = "PayResultListener";
            if (message == null || !com.s1.lib.config.DebugConfig.debug) {
                return;
            }
            Log.d(tag, message);
        }
    }

    @Override
    public final void onPurchaseCompleted(Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult) {
        // Mapping: code 1 gives 0, code 3 gives -2, any other code gives 2000 when the message is
        // "need login" ignoring case, else -1. For example, code 5 with an empty message gives -1.
        int i = -1;
        if (purchaseResult.code == 1) {
            // The price lookup is asynchronous; its answer reaches MarsOrderCallback22 after the
            // listener below may already have been notified.
            this.plugin.getPrice(this.productId, new MarsOrderCallback22(this, purchaseResult));
            i = 0;
        } else if (purchaseResult.code != 3) {
            if (!TextUtils.isEmpty(purchaseResult.message) && purchaseResult.message.equalsIgnoreCase("need login")) {
                i = 2000;
            }
        } else {
            i = -2;
        }
        if (this.listener != null) {
            // Uses the PayResult constructor that takes orderid only when isResultHasOrderId
            // confirms the result class has that field.
            if (this.plugin.isResultHasOrderId(purchaseResult.getClass(), "orderid")) {
                this.listener.onPayNotify(new PayResult(i, purchaseResult.message, purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType, purchaseResult.orderid));
            } else {
                this.listener.onPayNotify(new PayResult(i, purchaseResult.message, purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType));
            }
        }
    }

    /**
     * Left empty; outcomes arrive only through onOrderCreated and onPurchaseCompleted.
     */
    @Override
    public final void onPurchaseFailed(String identifier, String errorMsg) {}

    @Override
    public final void onPurchaseSucceeded(String identifier) {}
}
