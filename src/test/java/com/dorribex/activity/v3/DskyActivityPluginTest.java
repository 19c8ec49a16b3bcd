package com.dorribex.activity.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.dorribex.PlatformTestSupport;
import com.dorribex.PlatformTestSupport.Answers;
import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.impl.ActivityEventListener;
import com.dorribex.activity.v3.manager.TicketActivityLauncher;
import com.dorribex.android.noui.impl.UserLoginPlugin;
import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.dorribex.activity.v3.view.ActivityWebView;
import com.dorribex.jo.api.ActivityV3Interface;
import com.dorribex.jo.api.ChargeListener;
import com.dsstate.v2.DsStateV2API;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.PayTestSupport.TestChannel;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.ui.IxlavikActivity;
import com.ixlavik.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.utils.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The "activity_h5" plugin from the shipped list, over the platform stand-in, called as Extend calls it. */
@RunWith(RobolectricTestRunner.class)
public class DskyActivityPluginTest {
    private PlatformTestSupport t;
    /**
     * One queue serves every plugin call in a test, so each answer() takes the oldest pending
     * answer, whichever call produced it.
     */
    private final Answers answers = new Answers();
    private ActivityV3Interface plugin;
    /** What the game's activity callbacks were told, one line each. */
    private final List<String> told = new ArrayList<String>();

    /**
     * Passed to showActivityViewV2, the page entry; a return to the game is recorded as "return
     * <event id> <code>".
     */
    private final ActivityV3Interface.ActivityH5Callback h5 = new ActivityV3Interface.ActivityH5Callback() {
        public void returnToGame(String customEventId, int resultCode) {
            told.add("return " + customEventId + " " + resultCode);
        }

        public void onPutAwards(String awardsInfos) {
            told.add("awards " + awardsInfos);
        }

        public void onPayMoney(String gameMoneys) {
            told.add("pay " + gameMoneys);
        }

        public void onFailed(String customEventId, int errorCode, String failedReason) {
            told.add("failed " + errorCode + " " + failedReason);
        }
    };

    /**
     * Passed to showActivityView, the native entry; closing it is recorded as "exit".
     */
    private final ActivityV3Interface.ActivityV3Callback view = new ActivityV3Interface.ActivityV3Callback() {
        public void onExit() {
            told.add("exit");
        }

        public void onPutAwards(String awardsInfos) {
            told.add("awards " + awardsInfos);
        }

        public void onPayMoney(String gameMoneys) {
            told.add("pay " + gameMoneys);
        }

        public void onFailed(int errorCode, String failedReason) {
            told.add("failed " + errorCode + " " + failedReason);
        }
    };

    @Before
    public void setUp() throws Exception {
        t = new PlatformTestSupport();
        // PlatformTestSupport does not clear this singleton, so it is reset here to drop any
        // signed-in player before the pay plugin is initialised.
        PlatformTestSupport.reset(UserLoginPlugin.class, "instance");
        ((ChargeListener) t.plugins().getPlugin("pay")).initDskyPay(t.activity, null, null, answers);
        // Waits for the one init answer and clears it, so that answer() later returns only answers
        // to the test's own calls.
        answers.await(1);
        answers.clear();
        t.api.addActivity(7, "h5", "lottery", "main").prizes = "[{\"pz_identity\":\"31\",\"pz_num\":2}]";
        t.api.addActivity(8, "tencent_awards_bag", "bag", "main").prizes = "[{\"pz_identity\":\"41\",\"pz_num\":1}]";
        // Activity 9 is the one whose last argument is "wish", and getActiveInfo("wish") selects
        // it in activityDataForTheGame.
        t.api.addActivity(9, "gbsg_wishPool", "pool", "wish").prizes = "[{\"pz_identity\":\"51\",\"pz_num\":1}]";
        // Activity 10 has no prizes; it serves as the ranking in the nickname-cache test.
        t.api.addActivity(10, "h5", "phb_guobaozhengba", "rank");
        plugin = (ActivityV3Interface) t.plugins().getPlugin("activity_h5");
        // The showing flag is static, so it is reset for every test; tests read it back through
        // activityShowing after a page closes or fails.
        DskyActivityPlugin.setShowActivityStatus(false);
    }

    @After
    public void tearDown() throws Exception {
        t.stop();
        PlatformTestSupport.reset(UserLoginPlugin.class, "instance"); // signed in: not for the next test
    }

    /**
     * Arguments alternate key and value, so map("gold", 100) gives {gold=100}. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The player logs in (a guest) through the "user" plugin, and the game fetches the activity list. */
    private void loginAndList() throws Exception {
        // Type 4 is the guest login; the list is fetched only so the plugin has it before a view
        // is shown, and its answer is discarded.
        Answers login = new Answers();
        ((UserLoginInterface) t.plugins().getPlugin("user")).post("login", map("type", 4), login);
        login.await(1);
        plugin.getActivityList(new HashMap<String, String>(), answers);
        answer();
    }

    /** The next answer to a plugin call. */
    private String answer() throws Exception {
        answers.await(1);
        // remove(0) takes the oldest answer, so answers are read in the order they arrived.
        return answers.remove(0);
    }

    /**
     * Lines in told are never removed here, so n counts from the last told.clear().
     */
    private void await(final int n) throws Exception {
        PlatformTestSupport.await(() -> told.size() >= n);
    }

    private static String action(String method, String data) throws Exception {
        return "s1://" + method + "?data=" + URLEncoder.encode(data, "UTF-8") + "&callback=show";
    }

    /** Runs a page action and returns the script the game answered the page with. */
    private static String ask(WebBaseJs js, WebView web, String action) throws Exception {
        // The script evaluated before the action is remembered so the wait can tell a new reply
        // from an old one; a reply identical to the previous script can't be told apart, and the
        // wait runs out.
        final String before = shadowOf(web).getLastEvaluatedJavascript();
        js.action(action);
        PlatformTestSupport.await(() -> shadowOf(web).getLastEvaluatedJavascript() != null
                && !shadowOf(web).getLastEvaluatedJavascript().equals(before));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private ActivityWebView shownPage() throws Exception {
        // The page opens asynchronously, so this polls until the newest dialog is the activity's
        // web page.
        PlatformTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ActivityWebView);
        return (ActivityWebView) ShadowDialog.getLatestDialog();
    }

    /** The page loads the activity's URL; its actions reach the game and are answered in the page. */
    @Test
    public void pageActionsAreAnsweredInThePageAndReturnToGame() throws Exception {
        loginAndList();
        plugin.showActivityViewV2(t.activity, 7, map("gold", 100), h5);
        ActivityWebView page = shownPage();
        WebView web = page.getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(t.api.baseUrl() + "activity/page?eid=7&extra_info=%7B%22gold%22%3A100"));
        assertTrue(DsStateV2API.events().toString().contains("Mutable {KEY=MutableFlow|BaibaoBox|showActivityView|7|h5|"));
        // The page's native bridge is registered under the name NativeJsInterfaces; calling its
        // action stands in for the page's own script.
        WebBaseJs js = (WebBaseJs) shadowOf(web).getJavascriptInterface("NativeJsInterfaces");

        // getServerTime needs no data part, and the reply JSON starts with server_time.
        assertTrue(ask(js, web, "s1://getServerTime?callback=show").startsWith("show({\"server_time\":"));
        assertEquals("show({\"result\":{\"ranking\":{\"my\":{}}}})", ask(js, web, action("getUserInfo", "{}")));
        js.action(action("toast", "{\"content\":\"Good luck\"}"));
        PlatformTestSupport.await(() -> "Good luck".equals(ShadowToast.getTextOfLatestToast()));
        // Posting with event_key join_event earns activity 7's prizes; the page hears them as
        // prizes_get, and the game is told through onPutAwards with custom_event_id event7.
        assertEquals("show({\"result\":{\"event_key\":\"join_event\",\"prizes_get\":[{\"pz_identity\":\"31\",\"pz_num\":2}]}})",
                ask(js, web, action("postUserInfo", "{\"event_key\":\"join_event\"}")));
        await(1);
        assertEquals("awards {\"custom_event_id\":\"event7\",\"prizes\":[{\"pz_identity\":\"31\",\"pz_num\":2}]}", told.get(0));

        // returnToGame with code 1 closes the page, tells the game "return event7 1" and clears
        // the showing flag.
        js.action(action("returnToGame", "{\"code\":1}"));
        await(2);
        assertEquals("return event7 1", told.get(1));
        assertFalse(page.isShowing());
        assertFalse(DskyActivityPlugin.activityShowing);
    }

    /** An activity whose stored content can't be read opens no page: the game hears a failure, and the next may show. */
    @Test
    public void unreadableActivityIsReportedAsFailed() throws Exception {
        // ui_height_pro holds "tall" where a number is expected, so the activity's content can't
        // be read and no page opens.
        t.api.addActivity(11, "h5", "bad", "main").listed.put("ui_height_pro", "tall");
        loginAndList();
        // The extra map may be null; the game is then told onFailed with -1 and "see log.".
        plugin.showActivityViewV2(t.activity, 11, null, h5);
        await(1);
        assertEquals("failed -1 see log.", told.get(0));
        assertFalse(DskyActivityPlugin.activityShowing);
    }

    /** A purchase on the page goes through "pay_ledou"; the stand-in leaves it unpaid and the page hears so. */
    @Test
    public void pagePurchaseGoesThroughPayLedouAndAnswersThePage() throws Exception {
        loginAndList();
        // Registers the test payment channel and waits until both the product com.game.gem and
        // payment method 501 are loaded, since purchaseProduct needs both.
        Ixlavik.registerPaymentPlugin(t.activity, TestChannel.class, TestChannel.method());
        PlatformTestSupport.await(() -> PaymentPlugin.getInstance().findItemByIdentifier("com.game.gem") != null
                && PaymentPlugin.getInstance().getMethod(501) != null);
        // The test channel will answer ERROR, so the order stays unpaid.
        TestChannel.answer = PluginResult.Status.ERROR;
        plugin.showActivityViewV2(t.activity, 7, null, h5);
        WebView web = shownPage().getWebView();
        WebBaseJs js = (WebBaseJs) shadowOf(web).getJavascriptInterface("NativeJsInterfaces");
        js.action(action("purchaseProduct", "{\"eid\":7,\"productIdentifier\":\"com.game.gem\"}"));
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        // The purchase starts the payment activity by intent. The intent is captured here and the
        // activity is built from it, so that method 501's button can be clicked as a player would.
        PlatformTestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Robolectric.buildActivity(IxlavikActivity.class, started[0]).setup().get()
                .findViewById(IxlavikActivity.METHOD_VIEW_ID + 501).performClick();
        PlatformTestSupport.await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertEquals("show({\"identifier\":\"com.game.gem\",\"error\":\"order1001\"})", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("unpaid", t.billing.orders.get("order1001").get("status"));
        assertTrue(told.isEmpty() && t.api.activities.get("7").events.isEmpty());
    }

    /** The activity data the game asks for, answered from what the stand-in was sent. */
    @Test
    public void activityDataForTheGame() throws Exception {
        loginAndList();
        // Returns the activities whose last registered argument is "wish", so the result starts
        // with activity 9.
        plugin.getActiveInfo("wish", null, answers);
        assertTrue(answer().startsWith("OK {\"result\":[{\"id\":9,\"type\":\"gbsg_wishPool\","));
        t.api.giftBagRules.put("7", "[{\"bag\":8}]");
        plugin.getGiftBagPushConfig(map("scene", "login"), answers);
        assertEquals("OK {\"result\":[{\"bag\":8}]}", answer());
        // postUserInfo stores the nickname, and getUserInfo returns it under ranking.my.
        plugin.postUserInfo(7, map("nickname", "li"), answers);
        assertEquals("OK {\"error_code\":0,\"msg\":\"ok\"}", answer());
        plugin.getUserInfo(7, null, answers);
        assertEquals("OK {\"result\":{\"ranking\":{\"my\":{\"nickname\":\"li\"}}}}", answer());
        // The V2 post's score 90 comes back in the extra info as the string "90", with events at 0
        // because no award was earned.
        plugin.postUserInfoV2(7, map("score", 90), answers);
        assertEquals("OK {\"error_code\":0,\"msg\":\"ok\"}", answer());
        plugin.getActivityExtraInfo(7, null, answers);
        String extra = answer();
        assertTrue(extra, extra.contains("\"nickname\":\"li\"") && extra.contains("\"score\":\"90\"") && extra.contains("\"events\":0"));
        Map<String, String> data = new HashMap<String, String>();
        data.put("awards", "{\"41\":1}");
        plugin.reportUserGameData("tencent_awards_bag", data, answers);
        assertEquals("OK {\"error_code\":0,\"msg\":\"ok\"}", answer());
        assertEquals("{\"41\":1}", t.api.gameData.get(0).get("awards"));
    }

    /** The native award-bag view and the ticket draw open for a known id; an unknown id fails. */
    @Test
    public void nativeViewAndTicketLauncherOpenForAKnownId() throws Exception {
        loginAndList();
        // Activity 8 opens the native award-bag dialog. Its positive button sends awards reshaped
        // as award_list with award_id 41, taken from pz_identity 41, and then exit.
        plugin.showActivityView(t.activity, 8, view);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(2);
        assertEquals("[awards {\"award_list\":[{\"award_id\":41}]}, exit]", told.toString());
        told.clear();

        // The ticket draw for activity 9 with a count of 2 shows that count in the dialog message.
        plugin.showActivityView(t.activity, 9, 2, view);
        AlertDialog draw = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("奖券：2", shadowOf(draw).getMessage().toString());
        // Drawing first charges one wish_ticket through onPayMoney, then grants activity 9's
        // prizes, then exits, which gives three lines.
        draw.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(3);
        assertEquals("[pay {\"pay_coins\":[{\"id\":\"wish_ticket\",\"number\":1}]}, "
                + "awards {\"prizes\":[{\"pz_identity\":\"51\",\"pz_num\":1}]}, exit]", told.toString());
        told.clear();

        // the game's page entry opens an award bag as the native view, its awards reshaped for the game
        plugin.showActivityViewV2(t.activity, 8, null, h5);
        // Waits for a dialog other than the draw, because the page entry opens the award bag
        // asynchronously.
        PlatformTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != draw);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(2);
        // Here the awards keep the server's prizes shape, and the return carries an empty event id
        // (the two spaces) with code 0.
        assertEquals("[awards {\"prizes\":[{\"pz_identity\":\"41\",\"pz_num\":1}]}, return  0]", told.toString());
        told.clear();

        // Id 99 is not registered; each of the three entry points tells its callback -5 with the
        // same message, one line each.
        plugin.showActivityView(t.activity, 99, view);
        plugin.showActivityView(t.activity, 99, 1, view);
        plugin.showActivityViewV2(t.activity, 99, null, h5);
        await(3);
        assertEquals("[failed -5 活动不存在, failed -5 活动不存在, failed -5 活动不存在]", told.toString());

        // a listener that writes only exit() drops the failure
        new TicketActivityLauncher().show(t.activity, 99, 1, new ActivityEventListener() {
            public void exit() {
                told.add("exit");
            }
        });
        assertEquals(3, told.size());
    }

    /** A page action is a URI naming the method, with its data and callback; a bad one answers the page with an error. */
    @Test
    public void actionUriReachesItsMethodAndABadOneAnswersWithAnError() throws Exception {
        // ConmonJs is built directly over a bare WebView, without login or the plugin;
        // custom_event_id e7 is what it adds to awards and returns.
        WebView web = new WebView(t.activity);
        t.activity.setContentView(web);
        ActivityContent content = new ActivityContent();
        content.custom_event_id = "e7";
        ConmonJs js = new ConmonJs(t.activity, 7, content, web);
        js.setJsListener(new ConmonJs.JsListener() {
            public void onReturnToGame(String customEventId, int code) {
                told.add("return " + customEventId + " " + code);
            }

            public void onH5PostInfo2(ConmonJs conmonJs, Map<String, Object> postData) {
                told.add("post " + postData);
            }

            public void onPutAwards2(String jsonData) {
                told.add("awards " + jsonData);
            }

            public void onPayMoney2(String jsonData) {
                told.add("pay " + jsonData);
            }
        });
        // Awards get custom_event_id e7 added, onH5PostInfo data gets the callback name added as
        // callback=show, and returnToGame without data reports code 0.
        js.action(action("onPutAwards", "{\"gold\":5}"));
        js.action(action("onH5PostInfo", "{\"nickname\":\"li wei\"}"));
        js.action("s1://returnToGame");
        await(3);
        assertEquals("[awards {\"gold\":5,\"custom_event_id\":\"e7\"}, post {nickname=li wei, callback=show}, return e7 0]",
                told.toString());

        // An unknown method answers the page with err_code -1 and "action failed: " plus the URI.
        // Data that isn't JSON also answers err_code -1. Neither reaches the listener, so told
        // stays at 3.
        assertTrue(ask(js, web, "s1://noSuchAction?callback=show").startsWith("show({\"err_code\":-1,\"err_detail\":\"action failed: s1://noSuchAction"));
        assertTrue(ask(js, web, "s1://returnToGame?data=notjson&callback=show").startsWith("show({\"err_code\":-1,"));
        assertEquals(3, told.size());
    }

    /** A ranking's posts carry the nickname the server gave once; later posts take it from the response cache. */
    @Test
    public void rankingPostsTakeTheNicknameFromTheResponseCache() throws Exception {
        loginAndList();
        String ok = "OK {\"error_code\":0,\"msg\":\"ok\"}";
        // no nickname yet: the nickname page (version 2) opens, and the name it posts goes with the post
        plugin.postUserInfo(t.activity, 10, map("event_key", "rank", "score", 90), answers);
        WebView web = shownPage().getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("%22v%22%3A2"));
        WebBaseJs js = (WebBaseJs) shadowOf(web).getJavascriptInterface("NativeJsInterfaces");
        assertEquals("show({\"result\":\"ok\"})", ask(js, web, action("onH5PostInfo", "{\"nickname\":\"li\"}")));
        assertEquals(ok, answer());
        assertEquals("90", t.api.lastParams.get("score"));
        // Leaving the nickname page adds a second answer to the same queue, with error_code 1 and
        // "return game".
        js.action(action("returnToGame", "{}"));
        assertEquals("OK {\"error_code\":1,\"msg\":\"return game\"}", answer());

        // Now the post goes straight to the server with the cached nickname li and opens no page.
        plugin.postUserInfo(t.activity, 10, map("event_key", "rank", "score", 95), answers);
        assertEquals(ok, answer());
        assertEquals("li", t.api.lastParams.get("nickname"));
        // Posting nickname wang directly does not change the cached name: the next ranking post
        // still sends li.
        plugin.postUserInfo(10, map("nickname", "wang"), answers);
        answer();
        plugin.postUserInfo(t.activity, 10, map("event_key", "rank", "score", 99), answers);
        assertEquals(ok, answer());
        assertEquals("99", t.api.lastParams.get("score"));
        assertEquals("li", t.api.lastParams.get("nickname"));
    }

    /** Activity data is the player's: refused before a login; the plugin hears the login and keeps the player's ids. */
    @Test
    public void activityDataNeedsALogin() throws Exception {
        // Before any login, activity data is refused with err_code 401.
        plugin.getUserInfo(7, null, answers);
        assertTrue(answer().startsWith("ERROR {\"err_code\":401,"));
        loginAndList();
        // After the login, the plugin's cache entry act_uid holds the session's Userid.
        assertEquals(t.session.getValue("Userid"), CacheUtils.getCache("act_uid"));
        plugin.getUserInfo(7, null, answers);
        assertTrue(answer().startsWith("OK "));
    }
}
