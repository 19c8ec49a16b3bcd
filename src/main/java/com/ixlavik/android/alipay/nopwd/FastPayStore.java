/*
 * Holds the Alipay no-password signing state: one shared static apply id, plus boolean flags that
 * are written synchronously into the "ixlavik_p" preferences.
 */
package com.ixlavik.android.alipay.nopwd;

import com.ixlavik.lib.internal.IxlavikCache;

/**
 * 支付宝免密签约的状态：本次签约申请的 apply_id，以及偏好 "ixlavik_p" 中的标记（如 isAlipayFastUser）
 */
public final class FastPayStore {
    public static String applyId;

    public static void putBoolean(String key, boolean value) {
        IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit().putBoolean(key, value).commit();
    }
}
