/*
 * Receives the user-info result for a TokenResponseCallback and reports to that parent's callback.
 * An OK result whose data is ExtraParams is copied field by field into a UserInfo and sent on as
 * OK. A result that is not OK becomes ERROR with a fixed message, and the parent's result field is
 * updated before each report.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.single.pack.entity.UserInfo;
import com.s1.common.params.ExtraParams;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class UserInfoCallback implements PluginCallback {

    final TokenResponseCallback parent;

    UserInfoCallback(TokenResponseCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        CharSequence charSequence = "requestUserInfo onSuccess:" + result.getData();
        if ((DebugConfig.DEBUG) && (charSequence != null)) {
            Log.d("UserLoginPlugin", charSequence.toString());
        }
        if (PluginResult2.PluginResultCode.OK == result.getStatus()) {
            Object data = result.getData();
            // An OK result carrying any other type, or null, reports nothing, so the caller's
            // callback never fires.
            if ((data instanceof ExtraParams)) {
                ExtraParams json = (ExtraParams) data;
                UserInfo localUserInfo = new UserInfo();
                // All six keys are read unconditionally, so the reply must contain open_id,
                // session_id, userID, game_id, username and loginStatus.
                localUserInfo.openId = json.get("open_id").getAsString();
                localUserInfo.sessionId = json.get("session_id").getAsString();
                localUserInfo.userId = json.get("userID").getAsString();
                localUserInfo.gameId = json.get("game_id").getAsString();
                localUserInfo.userName = json.get("username").getAsString();
                // loginStatus is read as an int, unlike the five string fields.
                localUserInfo.loginStatus = json.get("loginStatus").getAsInt();

                parent.result = new PluginResult2(PluginResult2.PluginResultCode.OK, localUserInfo);
                // parent.callback is used without the null check the parent applies, so it must be
                // non-null on this path.
                parent.callback.onHandlePluginResult(parent.result);
            }
        } else {
            parent.result = new PluginResult2(PluginResult2.PluginResultCode.ERROR, "get userInfo failed");
            parent.callback.onHandlePluginResult(parent.result);
        }
    }
}
