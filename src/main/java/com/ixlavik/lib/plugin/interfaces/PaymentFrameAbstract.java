package com.ixlavik.lib.plugin.interfaces;

/**
 * 支付框架插件（"payment"）的基类
 */
public abstract class PaymentFrameAbstract extends BasePlugin implements PaymentFrameworkInterface {
}
