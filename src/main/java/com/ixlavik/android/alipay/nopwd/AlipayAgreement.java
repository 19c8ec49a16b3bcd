/*
 * Holds the payment result listener type and the builder for the browser signing URL of the
 * no-password agreement.
 */
package com.ixlavik.android.alipay.nopwd;

import android.net.Uri;

import com.ixlavik.lib.config.ConfigInternal;

/**
 * 支付宝免密协议的浏览器签约：签约页面签约后回到 ixlavik:// 地址，查询串带 is_success=T
 */
public final class AlipayAgreement {
    /** 支付结果（由支付宝页面的回复得到） */
    public interface PayResultListener {
    }

    public static String buildSignUrl(String userId) {
        return ConfigInternal.BASE_API_URL + "alipay_nopwd_sign_web?user_id=" + Uri.encode(String.valueOf(userId))
                + "&return_url=" + Uri.encode("ixlavik://alipay_nopwd");
    }
}
