/*
 * Empty preparation hook, so calling prepare has no effect.
 */
package com.ixlavik.android.wechat;

/**
 * 下单前的准备：v3 版的预支付参数（prepayid、签名等）由服务器在下单时给出，客户端无需准备
 */
public final class WechatPayUtil {
    public static void prepare() {
    }
}
