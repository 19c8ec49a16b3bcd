/*
 * Maps a text result code onto OK, CANCEL or ERROR by comparing it with the listener's V317 string
 * constants. It then hands the status to BillingFinishIntRunnable.finish, so the cleanup and the
 * reply match the integer variant.
 */
package com.ixlavik.android.mm;

import com.ixlavik.lib.plugin.PluginResult;

import java.util.HashMap;

/**
 * MM 计费结果（文本结果码，3.1.7 版 SDK）：BILL_ORDER_OK、AUTH_OK、WEAK_ORDER_OK 为成功，
 * BILL_CANCEL_FAIL 为取消，其余为失败
 */
final class BillingFinishStringRunnable implements Runnable {
    final SmsMmPlugin.MMpayOnPurchaseListener listener;
    final String code;

    BillingFinishStringRunnable(SmsMmPlugin.MMpayOnPurchaseListener listener, String code, HashMap<String, Object> result) {
        this.listener = listener;
        this.code = code;
    }

    @Override
    public void run() {
        PluginResult.Status status = PluginResult.Status.ERROR;
        // The null checks make a missing code fall through to ERROR instead of throwing.
        if (code != null && (code.equals(listener.BILL_ORDER_OK_V317) || code.equals(listener.AUTH_OK_V317)
                || code.equals(listener.WEAK_ORDER_OK_V317))) {
            status = PluginResult.Status.OK;
        } else if (code != null && code.equals(listener.BILL_CANCEL_FAIL_V317)) {
            status = PluginResult.Status.CANCEL;
        }
        // On failure or cancel the raw code string, possibly null, becomes the payload.
        BillingFinishIntRunnable.finish(listener, status, code);
    }
}
