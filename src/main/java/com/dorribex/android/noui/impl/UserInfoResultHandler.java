/*
 * Converts the ExtraParams of a successful channel login into a UserInfo bean, stores the result
 * on the holder and delivers it through the holder's callback. Any non-OK code produces ERROR with
 * a fixed message. An OK result whose data is not ExtraParams is only logged, and the callback is
 * never called.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.single.pack.entity.UserInfo;
import com.s1.common.params.ExtraParams;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class UserInfoResultHandler implements PluginCallback {
    final ChannelLoginCallback holder;

    UserInfoResultHandler(ChannelLoginCallback holder) {
        this.holder = holder;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        CharSequence message = "requestUserInfo onSuccess:" + result.getData();
        if(DebugConfig.DEBUG && message != null) {
            Log.i("UserChannelLogin", message.toString());
        }

        if(PluginResult2.PluginResultCode.OK == result.getCode()) {
            Object data = result.getData();
            if((data instanceof ExtraParams)) {
                ExtraParams params = (ExtraParams)data;
                UserInfo info = new UserInfo();
                // Reads the same keys that OpenIdCallback writes into its ExtraParams; loginStatus
                // is read as an int, matching the 4 or 6 stored there.
                info.openId = params.get("open_id").getAsString();
                info.sessionId = params.get("session_id").getAsString();
                info.userId = params.get("userID").getAsString();
                info.gameId = params.get("game_id").getAsString();
                info.userName = params.get("username").getAsString();
                info.loginStatus = params.get("loginStatus").getAsInt();
                // Stored on the holder before the callback runs, so the result can be read from
                // the holder inside the callback.
                this.holder.result = new PluginResult2(PluginResult2.PluginResultCode.OK, info);
                this.holder.callback.onHandlePluginResult(this.holder.result);
            }

            return;
        }

        this.holder.result = new PluginResult2(PluginResult2.PluginResultCode.ERROR, "get userInfo failed");
        this.holder.callback.onHandlePluginResult(this.holder.result);
    }
}
