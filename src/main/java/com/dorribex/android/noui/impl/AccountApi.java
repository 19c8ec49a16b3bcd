/*
 * Static wrappers that send account requests through ApiClient.request. Each one gives an HTTP
 * method, an endpoint path, an optional parameter map, a hex value passed through as is, and the
 * bean class the response is parsed into. The outcome goes to the caller's ResultCallback. Only
 * requestOpenIdSessionId and requestVerifyCode build parameters; the other requests send none.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;

import com.dorribex.android.noui.bean.PlayerGroup;
import com.dorribex.android.noui.bean.PrivacyInfo;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResultCallback;

import java.util.HashMap;

public final class AccountApi {
    public static void getPrivacy(ResultCallback callback) {
        ApiClient.request("POST", "accounts/getPrivacy", null, 0x1101, PrivacyInfo.class, callback);
    }

    /**
     * Builds the parameter map for the open id and session id request. player_id and sign_version
     * are always sent, and extraInfo is sent only when it has content.
     */
    public static void requestOpenIdSessionId(String playerId, String extraInfo, ResultCallback callback) {
        HashMap params = new HashMap();
        params.put("player_id", playerId);
        // A null or empty extraInfo leaves the key out of the map instead of sending an empty
        // value.
        if(!TextUtils.isEmpty(((CharSequence)extraInfo))) {
            params.put("extraInfo", extraInfo);
        }

        params.put("sign_version", "0");
        ApiClient.request("POST", "account/openid_sessionid", params, 0x1101, SocialLoginId.class, callback);
    }

    public static void getPlayerGrade(ResultCallback callback) {
        ApiClient.request("GET", "game/v2/get_player_grade", null, 0x101, UserLoginPlugin.PlayerGrade.class, callback);
    }

    private static void requestVerifyCode(String phone, String type, ResultCallback callback) {
        HashMap params = new HashMap();
        params.put("phone", phone);
        params.put("type", type);
        // No bean class is passed here, unlike the typed requests above.
        ApiClient.request("GET", "accounts/getCode", params, 0x100, null, callback);
    }

    private static void getPaymentGroup(ResultCallback callback) {
        ApiClient.request("GET", "/get_player_payment_group", null, 0x1101, PlayerGroup.class, callback);
    }
}
