/*
 * Turns a completed purchase into a PayResult for a PayResultListener without any follow-up work.
 * The purchase code is mapped to a result code, and the orderid is included when the result class
 * has one. The two-argument callbacks are empty.
 */
package com.dorribex.payment.charge;

import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;

final class PurchaseResultForwarder implements Ixlavik.PurchaseCallback2 {
    final ChargePlugin plugin;
    final PayResultListener listener;

    PurchaseResultForwarder(ChargePlugin chargePlugin, PayResultListener payResultListener) {
        this.plugin = chargePlugin;
        this.listener = payResultListener;
    }

    @Override
    public final void onPurchaseCompleted(Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult) {
        // Mapping: code 1 gives 0, code 3 gives -2, and any other code gives 2000 only when the
        // message equals "need login" ignoring case, otherwise -1. For example, code 4 with
        // message "NEED LOGIN" gives 2000.
        int resultCode = -1;
        if (purchaseResult.code == 1) {
            resultCode = 0;
        } else {
            if (purchaseResult.code == 3) {
                resultCode = -2;
            } else if (TextUtils.isEmpty(purchaseResult.message) || !purchaseResult.message.equalsIgnoreCase("need login")) {
                resultCode = -1;
            } else {
                resultCode = 2000;
            }
        }
        // A null listener means the result is dropped silently.
        if (this.listener != null) {
            // The orderid constructor is chosen only when isResultHasOrderId confirms that field
            // exists.
            if (this.plugin.isResultHasOrderId(purchaseResult.getClass(), "orderid")) {
                this.listener.onPayNotify(new PayResult(resultCode, purchaseResult.message, purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType, purchaseResult.orderid));
            }
            else {
                this.listener.onPayNotify(new PayResult(resultCode, purchaseResult.message, purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType));
            }
        }
    }

    @Override
    public final void onPurchaseFailed(String identifier, String errorMsg) {
    }

    @Override
    public final void onPurchaseSucceeded(String identifier) {
    }
}
