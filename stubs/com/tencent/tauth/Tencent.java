/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect), a sign-in and sharing
 * service that can't be had here. It is not the real SDK: a stand-in QQ app with one QQ player
 * (an open id per app id) answers each call through the listener it is given, on the main
 * thread: a sign-in with an app id is agreed to at once (a new access token, valid for 90 days,
 * becomes the session), a share is sent when it has what its type needs (1: title and
 * targetUrl; 5: an existing imageLocalUrl), and the profile is given for a valid session.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    public static final String PLAYER_NICKNAME = "QQ玩家";
    private static final Map<String, String> openIds = new HashMap<String, String>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String appId = token.getAppId();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onError(new UiError(-6, "appid is empty", null));
                    return;
                }
                String openId;
                synchronized (openIds) {
                    openId = openIds.get(appId);
                    if (openId == null) {
                        openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                        openIds.put(appId, openId);
                    }
                }
                String accessToken = UUID.randomUUID().toString().replace("-", "");
                setAccessToken(accessToken, "7776000");
                setOpenId(openId);
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("openid", openId).put("access_token", accessToken)
                            .put("pay_token", UUID.randomUUID().toString().replace("-", "")).put("expires_in", "7776000")
                            .put("pf", "desktop_m_qq-10000144-android-2002-").put("pfkey", UUID.randomUUID().toString().replace("-", ""))
                            .put("msg", ""));
                } catch (Exception e) {
                    listener.onError(new UiError(-4, e.toString(), null));
                }
            }
        });
        return 0;
    }

    /** Answers reach the listeners directly here, so no result comes back through an activity. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        int type = params.getInt("req_type", 1);
        String image = params.getString("imageLocalUrl");
        final boolean valid = type == 5 ? !TextUtils.isEmpty(image) && new File(image).exists()
                : type == 1 && !TextUtils.isEmpty(params.getString("title")) && !TextUtils.isEmpty(params.getString("targetUrl"));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!valid) {
                    listener.onError(new UiError(-6, "share params are not complete", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (Exception e) {
                    listener.onError(new UiError(-4, e.toString(), null));
                }
            }
        });
    }
}
