package com.ixlavik.android.frame.sms;

import com.ixlavik.lib.internal.IxlavikCache;

/**
 * 短信计费配置：发送超时（配置 sms_timeout，秒，默认 30）
 */
public class SmsConfig {
    public static int timeoutSeconds = 30;

    public static void init() {
        try {
            timeoutSeconds = Integer.parseInt(IxlavikCache.get().getConfig("sms_timeout"));
        } catch (NumberFormatException e) {
            timeoutSeconds = 30;
        }
    }
}
