/*
 * A server order; PaymentEngine.createOrder asks for its reply to be parsed into this type.
 */
package com.ixlavik.android.frame.bean;

import com.ixlavik.lib.internal.BaseBean;

/**
 * 服务器订单（payments/create 的回复）
 */
public class Payment extends BaseBean {
    public String id;
    public String product_id;
    public float price;
    public int paymethod;
    public String status;
    public long created;
}
