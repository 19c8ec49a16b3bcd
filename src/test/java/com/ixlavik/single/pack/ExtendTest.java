package com.ixlavik.single.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorribex.tencent.weixin.wxapi.WXEntryActivity;
import com.ixlavik.android.ChannelTestSupport;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.PayTestSupport.TestChannel;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.single.pack.interfaces.IChannel;
import com.s1.lib.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stub.server.PlatformApi;
import stub.server.WeixinApi;

/** Extend, the rest of the game API, after the game's initialize and guest login. */
@RunWith(RobolectricTestRunner.class)
public class ExtendTest {
    private WhaleTestSupport t;
    private WhaleTestSupport.Answers answers;

    @Before
    public void setUp() throws Exception {
        t = new WhaleTestSupport();
        answers = t.answers;
        t.session.put("qq_app_id", "1101");
        // The pre_info profile that getPayInfo answers with in payQueries.
        t.billing.profiles.put("Paymentprofiles/pre_info", "{\"types\":[31,79],\"giaftcard\":0}");
        t.start();
        Whale.guestLogin(t.activity);
        // Waits for the two answers that setUp produces, then clears them so each test counts from
        // zero.
        answers.await(2);
        answers.clear();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * Builds a map from alternating keys and values. Keys must be Strings, and an odd number of
     * arguments throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The pay queries reach the payment SDK through "pay" and answer their callbacks. */
    @Test
    public void payQueries() throws Exception {
        // The pay queries need method 501 and the vip catalogue entry, and both arrive
        // asynchronously.
        Ixlavik.registerPaymentPlugin(t.activity, TestChannel.class, TestChannel.method());
        WhaleTestSupport.await(() -> PaymentPlugin.getInstance().getMethod(501) != null
                && PaymentPlugin.getInstance().findItemByIdentifier("com.game.vip") != null);
        // Seeds the code that getRedeemResult redeems, together with the JSON it answers.
        t.billing.redeemCodes.put("GIFT1", "{\"gift\":\"coin\"}");
        Extend.isOwnProudct(t.activity, "", "com.game.gem", answers.callBack("own"));
        Extend.getPredictPayment(t.activity, null, answers.callBack("predict"));
        Extend.isSupportSms(t.activity, "com.game.gem", answers.callBack("sms"));
        Extend.isAvailablePayment(t.activity, 501, answers.callBack("available"));
        Extend.subscriptionquery(t.activity, "com.game.vip", 1, answers.callBack("query"));
        Extend.subscriptionclose(t.activity, "com.game.vip", 1, answers.callBack("close"));
        Extend.getRedeemResult(t.activity, "GIFT1", answers.callBack("redeem"));
        Extend.getPayInfo(t.activity, answers.callBack("info"));
        // Eight calls, so eight answers are awaited; sorting then orders the lines by label, as
        // the expected string shows.
        answers.await(8);
        Collections.sort(answers);
        // Both subscription calls on the unsubscribed vip fail with -1 and the same message, and
        // gem is reported as not paid.
        assertEquals("[available ok , close failed -1 {identifier=com.game.vip, errorMsg=关闭接口返回异常:未订阅}, "
                + "info ok {types=[31,79], giaftcard=0}, own ok {\"product_id\":\"p1\",\"is_paid\":false}, "
                + "predict ok {\"method_id\":\"501\",\"name\":\"Test pay\"}, "
                + "query failed -1 {identifier=com.game.vip, errorMsg=关闭接口返回异常:未订阅}, "
                + "redeem ok {\"gift\":\"coin\"}, sms ok false]", answers.take());
    }

    /** The channel calls reach the channel through "jo" and answer their callbacks. */
    @Test
    public void channelCalls() throws Exception {
        Extend.updateVersion(t.activity, null, answers.callBack("update"));
        Extend.versionUpdateCheck(t.activity, null, answers.callBack("check"));
        Extend.checkUpdate(t.activity, null, answers.callBack("checkUpdate"));
        Extend.searchNearby(t.activity, null, answers.callBack("nearby"));
        // Seeds the multi-charge-point reply for the game's app key.
        t.api.multiChargePoints.put(PlatformApi.GAME_APP_KEY, "{\"result\":[]}");
        Extend.getMultiChargePointConfig(t.activity, null, answers.callBack("points"));
        Extend.saveGameData(t.activity, "slot1", "level 3".getBytes("UTF-8"), answers.callBack("save"));
        // The save must be answered before the download below, so the first six answers are
        // awaited first.
        answers.await(6);
        // answers itself is the download callback; its line "downloaded level 3" shows the saved
        // bytes came back unchanged.
        Extend.downloadGameData(t.activity, "slot1", answers);
        // Function 112 with payType 501 is expected to leave an SMS pay report, which is checked
        // below as pay_type "501".
        Extend.callFunction(t.activity, 112, map("payType", "501", "amount", "6.0"), answers.callBack("function"));
        answers.await(8);
        Collections.sort(answers);
        assertEquals("[check ok {\"has_update\":false}, checkUpdate ok {\"has_update\":false}, downloaded level 3, "
                + "function ok {\"result\":\"ok\"}, nearby ok [], points ok {\"result\":[]}, "
                + "save ok slot1, update ok {\"has_update\":false}]", answers.take());
        assertTrue(Extend.isFunctionSupported(112));
        assertTrue(Extend.isSupportChannel("stub.channel.AppStoreChannel"));
        assertEquals("501", t.billing.smsReports.get(0).get("pay_type"));
        assertEquals("7", Extend.getChannelId(t.activity));
    }

    /** Plays the phone's part: starts the entry activity that WeChat's answer is sent to. */
    private void answerFromWeixin() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] answer = new Intent[1];
        // The intent that the SDK starts is reused to create WXEntryActivity, which is where the
        // WeChat answer arrives.
        WhaleTestSupport.await(() -> (answer[0] = shadowOf(app).getNextStartedActivity()) != null);
        Robolectric.buildActivity(WXEntryActivity.class, answer[0]).create();
    }

    /** WeChat sign-in, profile and a chat share, a QQ image share, and binding the QQ profile to the account. */
    @Test
    public void weixinAndQq() throws Exception {
        WeixinApi wx = new WeixinApi(t.pay.server);
        wx.registerApp("wx1", "wx-secret");
        t.session.put("weixin_app_id", "wx1");
        t.session.put("weixin_app_secret", "wx-secret");
        t.session.put("weixin_api_url", wx.baseUrl());
        // Marks WeChat as installed so that the install checks below succeed.
        ChannelTestSupport.installWechat();
        assertTrue(Extend.isWechatInstall(t.activity));
        assertTrue(Extend.isWXAppInstalled());
        assertTrue(Extend.isWeixinTimelineSupported(t.activity));

        Extend.getWXLoginInfo(t.activity, null, answers.callBack("wxlogin"));
        answerFromWeixin();
        // Each step depends on the one before, so the awaits take running totals from 1 to 5 and
        // the lines stay in call order.
        answers.await(1);
        Extend.getWXUserInfo(t.activity, answers.callBack("wxuser"));
        answers.await(2);
        Extend.sendWeixinMessage(t.activity, Extend.TYPE_SHARE_SESSION, null, map("title", "t", "description", "d",
                "webpageUrl", "http://example.com/g"), answers.callBack("wxshare"));
        answerFromWeixin();
        answers.await(3);
        IChannel.QQShareMessage message = new IChannel.QQShareMessage();
        message.putAll(map("msg_type", 5, "image", new byte[] {1, 2, 3}, "share_to", 0, "appName", "game"));
        Extend.sendQQShareMessage(t.activity, message, answers.callBack("qqshare"));
        answers.await(4);
        Extend.bindUserInfo(t.activity, Extend.TYPE_QQ, answers.callBack("bind"));
        answers.await(5);
        assertTrue(answers.get(0), answers.get(0).startsWith("wxlogin ok {") && answers.get(0).contains(wx.openId));
        assertTrue(answers.get(1), answers.get(1).startsWith("wxuser ok {") && answers.get(1).contains(wx.nickname));
        assertEquals("[wxshare ok , qqshare ok sendQQShareMessage successed, bind ok ]", answers.subList(2, 5).toString());
        assertEquals("qq", t.api.players.values().iterator().next().bindType);
    }

    /** The account calls reach the login plugin ("user") and answer their callbacks. */
    @Test
    public void accountCalls() throws Exception {
        // The guest from setUp, taken as the first stored player.
        PlatformApi.Player guest = t.api.players.values().iterator().next();
        Extend.getVerificationCode("13900000000", Extend.PIN_BINDPHONE, answers.callBack("code"));
        answers.await(1);
        Extend.bindingPhone("13900000000", t.api.codes.get("13900000000"), answers.callBack("bind"));
        Extend.realNameAuth("张三", "11010519491231002X", answers.callBack("auth"));
        // The two id numbers differ only in their last character, and the second is expected to be
        // rejected with "Invaild idcardcode".
        Extend.realNameAuth("张三", "110105194912310021", answers.callBack("bad card"));
        // answers is the uid callback here; it reports "result 0" followed by the guest's game
        // uid.
        Extend.checkGameUid(guest.id, answers);
        answers.await(5);
        Collections.sort(answers);
        assertEquals("[auth ok , bad card failed -1 Invaild idcardcode, bind ok , code ok , "
                + "result 0 " + guest.gameUid + "]", answers.take());
        // The binding and the accepted real-name check are written to the guest: its phone, and
        // isAuth 1.
        assertEquals("13900000000 1", guest.phone + " " + guest.isAuth);
        assertEquals("13900000000", Extend.getUserBindedPhone());
        assertEquals(guest.id, Extend.getAccount().player.id);

        Extend.getVerificationCode("13800000000", Extend.PIN_LOGIN, answers.callBack("code"));
        answers.await(1);
        // Phone login switches the account to the player holding that phone, whose id appears as
        // userID in the answer.
        Extend.loginByPhone("13800000000", t.api.codes.get("13800000000"), answers.callBack("phone login"));
        answers.await(2);
        String phonePlayer = Extend.getAccount().player.id;
        assertTrue(answers.get(1), answers.get(1).contains("\"userID\":\"" + phonePlayer + "\""));
        assertEquals("13800000000", t.api.players.get(phonePlayer).phone);
        t.api.addPlayer("wang", "pw");
        // A login post of type 2 with username and password is expected to succeed and to add the
        // name to the account list.
        Extend.post("login", map("type", 2, "username", "wang", "password", "pw"), answers);
        answers.await(3);
        assertTrue(answers.get(2), answers.get(2).startsWith("result 0 ") && answers.get(2).contains("\"username\":\"wang\""));
        assertEquals("[wang]", Extend.getAccountList().toString());
        // Type 3 with the unknown name "li" answers result 1.
        Extend.post("login", map("type", 3, "username", "li"), answers);
        answers.await(4);
        assertEquals("result 1 ", answers.get(3));
        // Logging out answers result 0 and leaves no current account.
        Extend.ledouAccountNoUiLogout(answers);
        answers.await(5);
        assertEquals("result 0 退出成功", answers.get(4));
        assertNull(Extend.getAccount());
    }

    /** Rule: the players of this phone's device ids are the guests that logged in with one (an earlier build's udid); with no device id yet the call fails. */
    @Test
    public void playerIdsForTheDevice() throws Exception {
        // Fixes the device's Android id so that its hash can be planted as the udid.
        Settings.Secure.putString(t.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        Extend.ledouAccountNoUiLogout(answers);
        answers.await(1);
        // The next guest login uses the hash of "a1" as its udid, so the lookup below maps that
        // hash to the new player.
        t.session.put("udid", DeviceUtils.hash("a1"));
        Whale.guestLogin(t.activity);
        answers.await(2);
        Extend.getPlayerIdForUdids(t.activity, answers.callBack("ids"));
        answers.await(3);
        assertEquals("ids ok {\"result\":{\"" + DeviceUtils.hash("a1") + "\":\"" + Extend.getAccount().player.id + "\"}}",
                answers.get(2));
        // With the nudid cleared, the call fails at once: its answer is read without an await.
        t.session.put("nudid", null);
        Extend.getPlayerIdForUdids(t.activity, answers.callBack("ids"));
        assertEquals("ids failed -1 api client not ready", answers.get(3));
    }

    /** An operating request and an operating page (answered by the page) through "operating". */
    @Test
    public void operatingRequestAndPage() throws Exception {
        // The notifier receives the request's reply body as its argument, and the test prefixes it
        // with "h5 ".
        Extend.h5Get("get_server_time", null, new Whale.WhaleNotifier() {
            @Override
            public void onNotifier(String type) {
                answers.add("h5 " + type);
            }
        });
        answers.await(1);
        Extend.showH5View(t.activity, "http://game.example/box", map("eid", 7), answers);
        WhaleTestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        // The page is the first child of the dialog's content view.
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Simulates the page navigating to a csmobile URL; its query is expected to reach the
        // callback as "notify status=success&award=5".
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "csmobile://box?status=success&award=5");
        answers.await(2);
        // The map's eid=7 is appended to the page URL as a query.
        assertEquals("http://game.example/box?eid=7", shadowOf(page).getLastLoadedUrl());
        assertTrue(answers.get(0), answers.get(0).startsWith("h5 {\"server_time\":"));
        assertEquals("notify status=success&award=5", answers.get(1));
    }
}
