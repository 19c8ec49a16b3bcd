package com.ixlavik.android.alipay.nopwd;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * 支付宝免密（代扣）协议的服务器请求：查询、申请签约、签约确认与解约，回复由
 * AlipayLedouApi$1（查询）、$2（签约）、$3（确认）、$4（解约）处理
 */
public final class AlipayLedouApi {
    /** 解约结果 */
    public interface UnsignCallback {
        void onSuccess();

        void onFail();
    }

    public static void query(PluginResultHandler handler) {
        request("GET", "alipay_agreement_query", params(), new AlipayLedouApi$1(handler));
    }

    public static void sign(String params, String sign, PluginResultHandler handler) {
        HashMap<String, Object> map = params();
        map.put("params", params);
        map.put("sign", sign);
        request("POST", "alipay_agreement_sign", map, new AlipayLedouApi$2(handler));
    }

    /** 确认签约：带上签约时得到的 apply_id */
    public static void signAckVerify(String data, PluginResultHandler handler) {
        HashMap<String, Object> map = params();
        map.put("data", data);
        map.put("apply_id", FastPayStore.applyId);
        request("POST", "alipay_agreement_sign_ack", map, new AlipayLedouApi$3(handler));
    }

    public static void unsign(PluginResultHandler handler) {
        request("POST", "alipay_agreement_unsign", params(), new AlipayLedouApi$4(handler));
    }

    private static HashMap<String, Object> params() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        return map;
    }

    private static void request(String method, String path, HashMap<String, Object> params, RequestCallback callback) {
        RequestExecutor.makeRequestInBackground(method, path, params, 1052929, String.class, callback);
    }
}
