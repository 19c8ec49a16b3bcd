package com.ixlavik.single.pack.entity;

/**
 * A payment's outcome as the game sees it: code 0 paid, -2 cancelled, 2000 need login, -1
 * failed; for a created order, code 0 with its extra and creation time.
 */
public class PayResult {
    public int code;
    public String message;
    public String productId;
    public int methodId;
    public int methodType;
    public String orderId;
    public String extra;
    public long orderCreatedTime;

    public PayResult(int code, String message, String productId, int methodId, int methodType) {
        this.code = code;
        this.message = message;
        this.productId = productId;
        this.methodId = methodId;
        this.methodType = methodType;
    }

    public PayResult(int code, String message, String productId, int methodId, int methodType,
                     String orderId) {
        this(code, message, productId, methodId, methodType);
        this.orderId = orderId;
    }

    public PayResult(int code, String message, String productId, int methodId, int methodType,
                     String orderId, String extra, long orderCreatedTime) {
        this(code, message, productId, methodId, methodType, orderId);
        this.extra = extra;
        this.orderCreatedTime = orderCreatedTime;
    }

}
