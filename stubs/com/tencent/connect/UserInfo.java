/*
 * Stand-in for the QQ open SDK (com.tencent.connect): see com.tencent.tauth.Tencent.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * The signed-in QQ player's profile.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers (on the main thread) the profile of the token's player, or an error when the session is not valid. */
    public void getUserInfo(final IUiListener listener) {
        final boolean valid = token != null && token.isSessionValid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!valid) {
                    listener.onError(new UiError(100030, "token is not valid", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("nickname", Tencent.PLAYER_NICKNAME)
                            .put("gender", "男").put("province", "广东").put("city", "深圳")
                            .put("figureurl_qq_1", "https://avatar.example/qq/" + token.getOpenId() + "/40"));
                } catch (Exception e) {
                    listener.onError(new UiError(-4, e.toString(), null));
                }
            }
        });
    }
}
