package com.ixlavik.single.pack;

import com.acronym.psdk.PSDK;
import com.s1.lib.internal.ApiClient;

import java.util.Map;

/**
 * The player's details that PSDK gathered after a guest login, posted with the player's token.
 */
class PsdkUserInfoListener implements PSDK.UserInfoListener {
    final GuestLoginCallback outer;

    PsdkUserInfoListener(GuestLoginCallback o) {
        outer = o;
    }

    @Override
    public void onUserInfo(Map<String, String> userInfo) {
        ApiClient.request("POST", "psdk/user_info", userInfo, 0x100, null, new PsdkUserInfoPostCallback(this));
    }
}
