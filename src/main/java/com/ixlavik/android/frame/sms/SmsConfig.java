package com.ixlavik.android.frame.sms;

/**
 * 短信计费配置。本构建中没有代码读取短信计费的配置项，init 无事可做。
 */
public class SmsConfig {
    public static void init() {
    }
}
