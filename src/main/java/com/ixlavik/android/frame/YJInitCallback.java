package com.ixlavik.android.frame;

import com.ixlavik.lib.utils.LogUtil;

/**
 * YJ 计费 SDK 初始化结果
 */
class YJInitCallback {
    YJInitCallback(PaymentPlugin plugin) {
    }

    public void onInitResult(int code, String message) {
        LogUtil.i("YJInitCallback", "YJ init " + code + " " + message);
    }
}
