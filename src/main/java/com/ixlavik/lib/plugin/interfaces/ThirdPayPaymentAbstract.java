package com.ixlavik.lib.plugin.interfaces;

import com.ixlavik.lib.plugin.PluginResultHandler;

/**
 * 带签约（免密/代扣）协议的第三方支付渠道
 */
public abstract class ThirdPayPaymentAbstract extends AbstractPaymentPlugin {
    public abstract void thirdPayAgreementQuery(PluginResultHandler handler);

    public abstract void thirdPayAgreementSign(String params, String sign, PluginResultHandler handler);

    public abstract void thirdPayAgreementunsign(PluginResultHandler handler);

    public abstract void thirdPaySignAckVerify(String param, PluginResultHandler handler);
}
