package com.ixlavik.single.pack.notifier;

import com.ixlavik.single.pack.entity.PayResult;

/**
 * Told how a payment ended (PayResult.code: 0 paid, -2 cancelled, 2000 need login, -1 failed).
 */
public interface PayResultListener {
    void onPayNotify(PayResult result);
}
