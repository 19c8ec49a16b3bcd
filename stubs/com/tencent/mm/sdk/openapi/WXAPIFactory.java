/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), a sign-in and sharing service that can't
 * be had here. It is not the real SDK: createWXAPI gives a handle on a stand-in WeChat app that
 * is "installed" when the package com.tencent.mm is (its meta-data OPEN_SDK_VERSION gives the API
 * level). The app answers each request it can act on as WeChat does, by starting the caller's
 * entry activity (the manifest's activity named ...wxapi.WXEntryActivity) with the answer in the
 * intent, which handleIntent reads back: a sign-in is agreed to at once with a code from the
 * stand-in WeChat server (stub.server.WeixinApi), refused when that server does not know the app;
 * a valid share is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXAppStandIn(context, appId);
    }
}
