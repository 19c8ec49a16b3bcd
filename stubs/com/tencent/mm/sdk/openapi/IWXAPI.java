/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), a sign-in and sharing service that can't
 * be had here. See WXAPIFactory for how the stand-in WeChat app answers.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat.
 */
public interface IWXAPI {
    /** Registers the app id with WeChat; false for an empty id. */
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The open API level of the installed WeChat, 0 when none is installed. */
    int getWXAppSupportAPI();

    /** Hands the request to WeChat; false when it can't be sent (not registered, no WeChat, bad args). */
    boolean sendReq(BaseReq req);

    /** Hands the answer that an intent from WeChat carries to the handler; false when it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
