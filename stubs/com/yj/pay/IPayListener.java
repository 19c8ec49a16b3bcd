/*
 * Stand-in for the YJ operator billing SDK: see com.yj.YJPay.
 */
package com.yj.pay;

public interface IPayListener {
    /** 0: charged; 3: cancelled; other: failed. */
    void onPayResult(int resultCode, String message);
}
