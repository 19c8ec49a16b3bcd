/*
 * Reply bean for a created WeChat payment that holds the order id and the prepay parameters;
 * BaseBean.toMap exposes these public fields by name.
 */
package com.ixlavik.android.wechat.bean;

import com.ixlavik.lib.internal.BaseBean;

/**
 * 微信支付订单（payments/create 的回复）：订单与微信预支付参数
 */
public class Payment extends BaseBean {
    public String id;
    public long created;
    public String appid;
    public String noncestr;
    public String packagevalue;
    public String partnerid;
    public String prepayid;
    public String timestamp;
    public String sign;

    @Override
    public String toString() {
        return "Payment id = " + id + ", prepayid = " + prepayid;
    }
}
