package com.ixlavik.android.frame.sms;

import android.content.SharedPreferences;

import com.ixlavik.lib.internal.IxlavikCache;

/**
 * 短信计费结果统计：按方式与状态计数（偏好 "ixlavik_sms"）
 */
public class SmsStatistics {
    public static synchronized void record(int status, int methodId, float price) {
        SharedPreferences p = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_sms", 0);
        String key = methodId + "_" + status;
        p.edit().putInt(key, p.getInt(key, 0) + 1)
                .putFloat(methodId + "_amount", p.getFloat(methodId + "_amount", 0) + price).commit();
    }
}
