/*
 * Implements both the payment listener and PaymentCallback with empty bodies, so any success,
 * failure or cancel callback delivered to an instance, whether keyed by alias or by parameter map,
 * is ignored.
 */
package com.ixlavik.android.ct;

import cn.egame.terminal.paysdk.EgamePayListener;

import com.ixlavik.lib.internal.PaymentCallback;

import java.util.Map;

public class CTListener implements EgamePayListener, PaymentCallback {

    @Override
    public void paySuccess(String alias) {

    }

    @Override
    public void payFailed(String alias, int errorCode) {

    }

    @Override
    public void payCancel(String alias) {

    }

    @Override
    public void paySuccess(Map<String, String> params) {

    }

    @Override
    public void payFailed(Map<String, String> params, int errorCode) {

    }

    @Override
    public void payCancel(Map<String, String> params) {

    }
}
