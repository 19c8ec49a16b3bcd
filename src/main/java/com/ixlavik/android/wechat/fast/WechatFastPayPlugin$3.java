package com.ixlavik.android.wechat.fast;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;
import com.tencent.mm.sdk.modelbiz.OpenWebview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for requestSignArguments. On success it opens the returned sign_url inside WeChat and
 * marks the plugin as signing. The handler is never called on success.
 */
class WechatFastPayPlugin$3 implements RequestCallback {
    final WechatFastPayPlugin plugin;
    final PluginResultHandler handler;

    WechatFastPayPlugin$3(WechatFastPayPlugin wechatFastPayPlugin, PluginResultHandler pluginResultHandler) {
        this.plugin = wechatFastPayPlugin;
        this.handler = pluginResultHandler;
    }

    @Override
    public void onFail(ServerError serverError) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, serverError.toString());
        this.handler.onHandlePluginResult(pluginResult);
    }

    @Override
    public void onSuccess(Object obj) {
        LogUtil.i("WechatFastPayPlugin", "object = " + obj);
        try {
            // Set before parsing, so the next onResume shows the confirm dialog even if the URL
            // cannot be read.
            WechatFastPayPlugin.dialogState = 0;
            String string = new JSONObject(obj.toString()).getJSONObject("result").getString("sign_url");
            LogUtil.i("WechatFastPayPlugin", "url = " + string);
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = string;
            // wxApi must already exist; thirdPayAgreementSign calls registerToWeixin before this
            // request.
            WechatFastPayPlugin.wxApi.sendReq(req);
            this.plugin.signing = true;
        } catch (JSONException e) {
            e.printStackTrace();
            this.handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
        }
    }
}
