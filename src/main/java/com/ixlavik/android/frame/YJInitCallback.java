package com.ixlavik.android.frame;

/**
 * YJ 计费 SDK 初始化的回调（YJPay 替身从不回调）
 */
class YJInitCallback {
    YJInitCallback(PaymentPlugin plugin) {
    }
}
