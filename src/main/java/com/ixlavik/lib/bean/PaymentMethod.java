/*
 * Plain mutable record for one payment method, with public fields and no logic; pluginName names
 * the plugin that handles methodId.
 */
package com.ixlavik.lib.bean;

/**
 * 支付方式：方法id与处理它的插件名
 */
public class PaymentMethod {
    public int methodId;
    public int priority;
    public long flag;
    public String pluginName;
    public String description;
    public String methodLabelStringId;
    public String payConfigKey;
    public boolean isThirdPartPay;
    public boolean isLeader;
    public boolean needSimFilter;
    public boolean needSmsFilter;
    public boolean showIfPayListAllowed;
}
