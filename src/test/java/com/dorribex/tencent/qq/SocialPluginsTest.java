/*
 * Robolectric tests of the "qq" and "weixin" plugins fetched through LoginTestSupport, with each
 * result read from a Result after await(). The QQ test logs in and checks the sns/msdkLogin
 * request built from the Tencent token, then loginByTencent with no pf, the cached SNS token, the
 * user info and a share. The weixin test checks the install flag before and after installWechat,
 * then login, user info and share, where login and share finish only when answerFromWeixin starts
 * WXEntryActivity with the intent the plugin sent out. Session values are put before the plugin is
 * fetched.
 */
package com.dorribex.tencent.qq;

import static com.dorribex.android.noui.impl.LoginTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorribex.android.noui.impl.LoginTestSupport;
import com.dorribex.android.noui.impl.LoginTestSupport.Result;
import com.dorribex.tencent.qq.bean.TencentSession;
import com.dorribex.tencent.weixin.wxapi.WXEntryActivity;
import com.ixlavik.android.ChannelTestSupport;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinInterface;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.server.WeixinApi;

/** The "qq" and "weixin" plugins as PluginManager makes them from the shipped list, over the stand-in SDKs. */
@RunWith(RobolectricTestRunner.class)
public class SocialPluginsTest {
    private LoginTestSupport t;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        t = new LoginTestSupport();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void qqLoginSnsTokenUserInfoAndShare() throws Exception {
        // The QQ app id goes into the session before the plugin is fetched.
        t.session.put("qq_app_id", "1101");
        TencentUserPlugin qq = (TencentUserPlugin) t.plugin("qq");

        Result login = new Result();
        qq.login(activity, "r1", login);
        // The login result's message is the request URL, checked below for the udid prefix and the
        // token fields.
        String url = login.await().getMessage();
        // Token fields are read from the plugin's static tencent instance after login so the URL
        // can be compared with them.
        String openId = TencentUserPlugin.tencent.getQQToken().getOpenId();
        assertTrue(url, url.startsWith("sns/msdkLogin?udid="));
        assertTrue(url, url.contains("&openid=" + openId + "&openkey=" + TencentUserPlugin.tencent.getQQToken().getAccessToken() + "&platform=qq"));
        // A session with openid and access token but no pf, so the URL carries pf with an empty
        // value followed by more parameters.
        TencentSession noPf = new TencentSession();
        noPf.openid = "o1";
        noPf.access_token = "k1";
        Result withoutPf = new Result();
        qq.loginByTencent(noPf, withoutPf);
        url = withoutPf.await().getMessage();
        assertTrue(url, url.contains("&openid=o1&openkey=k1&platform=qq&pf=&"));

        Result token = new Result();
        // The SNS token answer is a map carrying the login's access token and echoing r2 as
        // extra_info.
        qq.getSnsToken(activity, "r2", token);
        Map<?, ?> cached = (Map<?, ?>) token.await().getData();
        assertEquals(TencentUserPlugin.tencent.getQQToken().getAccessToken(), cached.get("access_token"));
        assertEquals("r2", cached.get("extra_info"));

        Result info = new Result();
        ((QQInterface) qq).getUserInfo(activity, info);
        // The user info message is JSON whose nickname equals Tencent.PLAYER_NICKNAME.
        assertEquals(Tencent.PLAYER_NICKNAME, new JSONObject(info.await().getMessage()).getString("nickname"));

        Result share = new Result();
        ((QQInterface) qq).sendQQShareMessage(activity, map("msg_type", 1, "title", "t", "summary", "s",
                "targetUrl", "http://example.com/g", "share_to", 0, "appName", "game"), share);
        assertEquals(PluginResultCode.OK, share.await().getCode());
    }

    /** Plays the phone's part: starts the entry activity that WeChat's answer is sent to. */
    private void answerFromWeixin() {
        // getNextStartedActivity consumes the intent, so each login or share needs exactly one
        // call here; create() alone is enough to hand the answer to the plugin.
        Intent answer = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
    }

    @Test
    public void weixinInstallCheckLoginUserInfoAndShare() throws Exception {
        // The app is registered on the test server with the same id and secret that go into the
        // session, and weixin_api_url points the plugin at that server.
        WeixinApi wx = new WeixinApi(t.server);
        wx.registerApp("wx1", "wx-secret");
        t.session.put("weixin_app_id", "wx1");
        t.session.put("weixin_app_secret", "wx-secret");
        t.session.put("weixin_api_url", wx.baseUrl());
        WeixinInterface weixin = (WeixinInterface) t.plugin("weixin");
        // Nothing is installed yet, so the check is false until installWechat runs.
        assertFalse(weixin.isWXAppInstalled());

        ChannelTestSupport.installWechat();
        assertTrue(weixin.isWXAppInstalled());
        assertTrue(weixin.isWeixinTimelineSupported());

        Result login = new Result();
        weixin.login(login);
        answerFromWeixin();
        // The login message is JSON whose openid matches the one the server issued.
        assertEquals(wx.openId, new JSONObject(login.await().getMessage()).getString("openid"));

        Result info = new Result();
        weixin.getUserInfo(info);
        assertEquals(wx.nickname, new JSONObject(info.await().getMessage()).getString("nickname"));

        Result share = new Result();
        // Shares a web page with scene 0; the share also completes only after the entry activity
        // is started.
        weixin.sendWeixinMessage(0, map("title", "t", "description", "d", "webpageUrl", "http://example.com/g"), share);
        answerFromWeixin();
        assertEquals(PluginResultCode.OK, share.await().getCode());
    }
}
