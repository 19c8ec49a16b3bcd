package com.ixlavik.lib.plugin.interfaces;

/**
 * 动态注册的支付插件
 */
public interface DynamicPaymentPlugin extends PaymentInterface {
}
