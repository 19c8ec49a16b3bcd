/*
 * Payment channel base that adds agreement query, sign and unsign calls, each reporting through a
 * handler. By default, sign acknowledgement answers right away with an ERROR result whose payload
 * is the text not_supported.
 */
package com.ixlavik.lib.plugin.interfaces;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

/**
 * 带签约（免密/代扣）协议的第三方支付渠道
 */
public abstract class ThirdPayPaymentAbstract extends AbstractPaymentPlugin {
    public abstract void thirdPayAgreementQuery(PluginResultHandler handler);

    public abstract void thirdPayAgreementSign(String params, String sign, PluginResultHandler handler);

    public abstract void thirdPayAgreementunsign(PluginResultHandler handler);

    /** 签约确认；不需要确认的渠道答复不支持 */
    public void thirdPaySignAckVerify(String param, PluginResultHandler handler) {
        handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
    }
}
