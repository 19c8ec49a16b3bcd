package com.dorribex.tencent.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;
import com.s1.lib.plugin.leisure.interfaces.WeixinAbstract;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The WeChat plugin ("weixin"): sign-in, the player's WeChat profile, web page shares and the
 * install checks, through the WeChat SDK. The session gives weixin_app_id, weixin_app_secret
 * and weixin_api_url (WeChat's server; https://api.weixin.qq.com/ unless set). WeChat answers in
 * the entry activity (wxapi.WXEntryActivity), which hands the answer to onResp.
 */
public class WeixinPlugin extends WeixinAbstract implements IWXAPIEventHandler {
    /** WeChat's first open API level that shares to the moments (timeline). */
    static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;
    private final Map<String, PluginCallback> pending = new HashMap<String, PluginCallback>();
    private final Set<String> redPackageShares = new HashSet<String>();
    private int redPackageShareCount;
    private IWXAPI api;
    /** WeChat's access token reply of the last sign-in. */
    private JSONObject token;

    @Override
    protected void onInitialize(Context context) {
    }

    private static String setting(String key, String otherwise) {
        String value = AccountSession.getInstance().getValue(key);
        return TextUtils.isEmpty(value) ? otherwise : value;
    }

    private IWXAPI api() {
        if (api == null) {
            String appId = setting("weixin_app_id", null);
            api = WXAPIFactory.createWXAPI(getApplicationContext(), appId);
            api.registerApp(appId);
        }
        return api;
    }

    @Override
    public boolean isWXAppInstalled() {
        return api().isWXAppInstalled();
    }

    @Override
    public boolean isWeixinTimelineSupported() {
        return api().getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * Signs in with WeChat: OK with WeChat's token reply {openid, access_token, expires_in, ...}.
     */
    @Override
    public void login(PluginCallback callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        send(req, callback);
    }

    /**
     * The player's WeChat profile (JSON text), signing in first when there was no sign-in.
     */
    @Override
    public void getUserInfo(final PluginCallback callback) {
        if (token == null) {
            login(new PluginCallback() {
                @Override
                public void onHandlePluginResult(PluginResult2 result) {
                    if (result.getCode() == PluginResultCode.OK) {
                        getUserInfo(callback);
                    } else {
                        callback.onHandlePluginResult(result);
                    }
                }
            });
            return;
        }
        fetch(HttpUrl.parse(setting("weixin_api_url", "https://api.weixin.qq.com/") + "sns/userinfo").newBuilder()
                .addQueryParameter("access_token", token.optString("access_token"))
                .addQueryParameter("openid", token.optString("openid")).build(), callback);
    }

    /**
     * Shares a web page (params title, description, webpageUrl) to the moments (scene 1), a chat
     * (2), or as a red package (WX_SCENE_REDPACKAGE, to a chat).
     */
    @Override
    public void sendWeixinMessage(int scene, Map<String, Object> params, PluginCallback callback) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject((String) params.get("webpageUrl")));
        message.title = (String) params.get("title");
        message.description = (String) params.get("description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // Extend's share types: 1 (TYPE_SHARE_TIMELINE) is the moments; 2 (TYPE_SHARE_SESSION) and
        // a red package go to a chat.
        req.scene = scene == SendMessageToWX.Req.WXSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        req.transaction = UUID.randomUUID().toString();
        if (scene == WX_SCENE_REDPACKAGE) {
            redPackageShares.add(req.transaction);
        }
        send(req, callback);
    }

    /**
     * How many red-package shares were sent.
     */
    @Override
    public void getWeixinRedPackageShareCount(PluginCallback callback) {
        callback.onHandlePluginResult(new PluginResult2(PluginResultCode.OK, String.valueOf(redPackageShareCount)));
    }

    private void send(BaseReq req, PluginCallback callback) {
        if (req.transaction == null) {
            req.transaction = UUID.randomUUID().toString();
        }
        pending.put(req.transaction, callback);
        if (!api().sendReq(req)) {
            pending.remove(req.transaction);
            redPackageShares.remove(req.transaction);
            callback.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR, "weixin can't take the request"));
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        PluginCallback callback = pending.remove(resp.transaction);
        boolean redPackage = redPackageShares.remove(resp.transaction);
        if (callback == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            callback.onHandlePluginResult(new PluginResult2(PluginResultCode.CANCEL));
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            callback.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR, "weixin error " + resp.errCode));
        } else if (resp instanceof SendAuth.Resp) {
            exchangeCode(((SendAuth.Resp) resp).code, callback);
        } else {
            if (redPackage) {
                redPackageShareCount++;
            }
            callback.onHandlePluginResult(new PluginResult2(PluginResultCode.OK));
        }
    }

    /** Trades a sign-in's code for an access token at WeChat's server and keeps it. */
    private void exchangeCode(String code, final PluginCallback callback) {
        fetch(HttpUrl.parse(setting("weixin_api_url", "https://api.weixin.qq.com/") + "sns/oauth2/access_token").newBuilder()
                .addQueryParameter("appid", setting("weixin_app_id", null))
                .addQueryParameter("secret", setting("weixin_app_secret", null))
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code").build(), new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult2 result) {
                if (result.getCode() == PluginResultCode.OK) {
                    try {
                        token = new JSONObject(result.getMessage());
                    } catch (Exception e) {
                        result = new PluginResult2(PluginResultCode.ERROR, e.toString());
                    }
                }
                callback.onHandlePluginResult(result);
            }
        });
    }

    /**
     * GETs from WeChat's server: OK with the reply's JSON text, ERROR with a reply that carries an
     * errcode or with a failed request; on the main thread.
     */
    private void fetch(HttpUrl url, final PluginCallback callback) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(new PluginResult2(PluginResultCode.ERROR, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    answer(new PluginResult2(PluginResultCode.ERROR, e.toString()));
                    return;
                }
                boolean refused;
                try {
                    refused = !response.isSuccessful() || new JSONObject(body).has("errcode");
                } catch (Exception e) {
                    refused = true;
                }
                answer(new PluginResult2(refused ? PluginResultCode.ERROR : PluginResultCode.OK, body));
            }

            private void answer(final PluginResult2 result) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onHandlePluginResult(result);
                    }
                });
            }
        });
    }
}
