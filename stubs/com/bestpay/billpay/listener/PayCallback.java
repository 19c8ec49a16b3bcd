/*
 * Stand-in for the BestPay wallet SDK: see com.bestpay.billpay.BestPay.
 */
package com.bestpay.billpay.listener;

import java.util.Map;

public interface PayCallback {
    void paySuccess(Map<String, String> result);

    void payFailed(Map<String, String> result, int errorCode, String errorMsg);

    void payCancel(Map<String, String> result);
}
