package com.ixlavik.single.pack.notifier;

import com.ixlavik.single.pack.entity.PayResult;

/**
 * A pay listener that is also told when the order has been created, before the payment ends.
 */
public abstract class PayOrderListener implements PayResultListener {
    public abstract void onCreateOrder(PayResult result);
}
