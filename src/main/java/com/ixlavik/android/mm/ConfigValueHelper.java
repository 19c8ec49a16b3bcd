package com.ixlavik.android.mm;

import android.content.Context;

/**
 * MM 计费配置值（appId、appKey、payCode）的读取，在 init 与 release 之间进行。本构建中配置值
 * 以明文给出，decode 原样返回（打包的配置值不解码）。
 */
public class ConfigValueHelper {
    public static void init(Context context) {
    }

    public static String decode(String value) {
        return value;
    }

    public static void release(Context context) {
    }
}
