/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): the stand-in WeChat app behind an IWXAPI
 * (see WXAPIFactory).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import stub.server.WeixinApi;

final class WXAppStandIn implements IWXAPI {
    static final String PACKAGE = "com.tencent.mm";
    static final String API_LEVEL = "com.tencent.mm.BuildInfo.OPEN_SDK_VERSION";
    private static final String RESP_CLASS = "_wxapi_resp_class";

    private final Context context;
    private final String appId;
    private boolean registered;

    WXAppStandIn(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String id) {
        registered = !TextUtils.isEmpty(id);
        return registered;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWXAppSupportAPI() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PACKAGE, PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt(API_LEVEL);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!registered || req == null || !req.checkArgs() || !isWXAppInstalled()) {
            return false;
        }
        BaseResp resp = answer(req);
        String entry = entryActivity("WXEntryActivity");
        if (resp == null || entry == null) {
            return false;
        }
        resp.transaction = req.transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString(RESP_CLASS, resp.getClass().getName());
        context.startActivity(new Intent().setClassName(context.getPackageName(), entry)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(extras));
        return true;
    }

    /** What the player does in WeChat with the request; null for a request this app can't take. */
    private BaseResp answer(BaseReq req) {
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.state = ((SendAuth.Req) req).state;
            resp.code = WeixinApi.authorize(appId);
            resp.errCode = resp.code == null ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
            return resp;
        }
        if (req instanceof SendMessageToWX.Req) {
            return new SendMessageToWX.Resp();
        }
        return null;
    }

    /** The app's activity of that name in a wxapi package, from its manifest. */
    private String entryActivity(String name) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo activity : activities == null ? new ActivityInfo[0] : activities) {
                if (activity.name.endsWith(".wxapi." + name)) {
                    return activity.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no such app
        }
        return null;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        String type = extras == null ? null : extras.getString(RESP_CLASS);
        if (type == null || handler == null) {
            return false;
        }
        try {
            BaseResp resp = (BaseResp) Class.forName(type).newInstance();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
