/*
 * Drives the Whale game API under Robolectric, one scenario per test. setUp builds a
 * WhaleTestSupport, which clears Whale's static state and runs onAppCreate. Each test then calls
 * t.start(), or initializes with a custom activity, before it drives login, pay, redeem, exit or
 * lifecycle calls. Every callback lands as text in the shared answers list, so tests compare the
 * list's toString in arrival order and use take() to drain it between phases. Expectations on
 * t.api and t.billing are set before start, because initialize reads them.
 */
package com.ixlavik.single.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;

import com.dorribex.jo.b.JoConfig;
import com.dsstate.v2.DsStateV2API;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.PayTestSupport.TestChannel;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.single.pack.entity.LoginInfo;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.util.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.ad.PromotionAdPlugin;
import stub.channel.AppStoreChannel;
import stub.server.PlatformApi;

/** The game API as the example game calls it: Whale's start, login, pay, exit and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class WhaleTest {
    /**
     * A new fixture for each test; it supplies the activity, session, platform api and billing
     * that the tests read and prime.
     */
    private WhaleTestSupport t;
    /**
     * Same object as t.answers: the one list that the init, login, exit, pay and redeem listeners
     * in these tests all write to.
     */
    private WhaleTestSupport.Answers answers;

    @Before
    public void setUp() throws Exception {
        t = new WhaleTestSupport();
        answers = t.answers;
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /** A game whose whale/config is the given text. */
    public static class GameWithConfig extends Activity {
        /**
         * Null until gameWithConfig assigns it; while it is null, the activity serves its normal
         * assets.
         */
        AssetManager config;

        @Override
        public AssetManager getAssets() {
            return config != null ? config : super.getAssets();
        }
    }

    /**
     * Writes the text as the only entry, assets/whale/config, of a temporary .apk zip, then points
     * a new GameWithConfig's AssetManager at that file, so initialize reads exactly this text. The
     * activity is set up before config is assigned, so anything read during setup still comes from
     * the normal assets.
     */
    private static Activity gameWithConfig(String config) throws Exception {
        File apk = File.createTempFile("whale", ".apk");
        apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/whale/config"));
        zip.write(config.getBytes("UTF-8"));
        // Closing writes the zip's central directory; without it the file would not open as an
        // archive asset path.
        zip.close();
        GameWithConfig game = Robolectric.buildActivity(GameWithConfig.class).setup().get();
        game.config = new AssetManager();
        game.config.addAssetPath(apk.getPath());
        return game;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> joConfig() throws Exception {
        Field f = JoConfig.class.getDeclaredField("configMap");
        f.setAccessible(true);
        return (Map<String, Object>) f.get(null);
    }

    /**
     * Initialize reads whale/config, starts the init plugin (app/init of the genuine build,
     * the update check, the promotion ad), dlog, jo and the pay SDK, and answers the init listener.
     */
    @Test
    public void initializeSucceeds() throws Exception {
        // Registering the running build's own signature makes the genuine-build check pass;
        // fakeBuildIsStopped registers a different value instead.
        t.api.signatures.put(PlatformApi.GAME_APP_KEY, DeviceInfo.getSignature(t.activity));
        // The ad answer's ad_type 2 and block_id whale show up as PromotionAdPlugin.lastAd
        // "2/whale", which is awaited below.
        t.api.promotionAds.put(PlatformApi.GAME_APP_KEY, "{\"open\":true,\"ad_type\":2,\"block_id\":\"whale\"}");
        // The update url points back at the local server's get_server_time, so the download
        // succeeds, and is_install true leads to the package-archive intent checked below.
        t.api.updates.put(PlatformApi.GAME_APP_KEY, "{\"version\":\"9\",\"url\":\"" + t.api.baseUrl() + "get_server_time\",\"is_install\":true}");
        // Adds read access on top of the write and phone-state permissions that the support
        // already granted.
        shadowOf(t.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        t.start();
        // start already waited for this first answer, so take() returns only the init success.
        assertEquals("[init ok init success]", answers.take());
        assertTrue(Whale.sHasInitializingDone);
        assertEquals("whale-game-key", t.session.getConsumerKey());
        assertTrue(Ixlavik.isSdkInitCompleted());
        // DsStateV2API keeps dlog events as text; the Init event must carry the app key read from
        // whale/config.
        assertTrue(DsStateV2API.events().contains("Init {appId=whale-game-key, gameId=null, channelId=7, appVersion=4.0}"));
        // The ad and the server_config.data file appear after asynchronous work, so they are
        // polled rather than asserted at once.
        WhaleTestSupport.await(() -> "2/whale".equals(PromotionAdPlugin.lastAd)
                && new File(t.activity.getFilesDir(), "server_config.data").exists());
        final Intent[] install = new Intent[1];
        // Polls started activities until the install intent appears; the one-slot array lets the
        // lambda hand the intent out.
        WhaleTestSupport.await(() -> (install[0] = shadowOf(t.activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // With a matching signature, no alert is raised.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Rule: a build whose signature is not the one registered for the game can't be dismissed into the game. */
    @Test
    public void fakeBuildIsStopped() throws Exception {
        t.api.signatures.put(PlatformApi.GAME_APP_KEY, "another build");
        t.start();
        WhaleTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Not cancelable means back and outside touches can't dismiss the dialog.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    /** Rule: without the key or the secret in whale/config, init fails with -1 and nothing starts. */
    @Test
    public void initializeFailsWithoutKeyOrSecret() throws Exception {
        // The first game lacks app_key and goes through start, which waits for one answer. The
        // second lacks app_secret and is initialized directly, so await(2) collects both failures.
        t.start(gameWithConfig("{\"app_secret\":\"whale-game-secret\"}"));
        Whale.initialize(gameWithConfig("{\"app_key\":\"whale-game-key\"}"));
        answers.await(2);
        assertEquals("[init failed -1 key or secret is null, init failed -1 key or secret is null]", answers.take());
        assertFalse(Whale.sHasInitializingDone);
        assertFalse(Ixlavik.isSdkInitCompleted());
    }

    /**
     * Rule: before initialize the game has no key: the platform refuses the guest login (the login
     * plugin retries later, the game hears nothing) and exit is confirmed; after it, it logs in.
     */
    @Test
    public void loginAndExitWaitForInitialize() throws Exception {
        // Clearing the stored key and secret makes the session look like a game that never
        // initialized.
        t.session.put("consumer_key", null);
        t.session.put("consumer_secret", null);
        Whale.setWhaleLoginListener(answers);
        Whale.guestLogin(t.activity);
        // A request reaching the platform shows that login was attempted; it is refused and
        // nothing is answered to the game.
        WhaleTestSupport.await(() -> t.api.lastParams != null);
        Whale.showExit(t.activity, answers);
        assertEquals("[exit]", answers.take());
        // The refused login made no player.
        assertTrue(t.api.players.isEmpty());
        t.start();
        Whale.guestLogin(t.activity);
        // Two answers are expected: the init success from start, then the guest login.
        answers.await(2);
        // The answer is used as the assertion message, so a failure shows what came instead.
        assertTrue(answers.get(1), answers.get(1).startsWith("login player"));
    }

    /** Guest and channel logins, logout, account switch, and the game's info handed to the channel. */
    @Test
    public void loginLogoutSwitchAndChannelInfo() throws Exception {
        t.start();
        // Drops the init answer so that index 0 is the guest login.
        answers.clear();
        Whale.guestLogin(t.activity);
        answers.await(1);
        // Reads the id of the player held by the platform, to match it against the login answer.
        String player = t.api.players.values().iterator().next().id;
        assertTrue(answers.get(0), answers.get(0).startsWith("login player" + player + " "));
        Whale.login(t.activity);
        Whale.logout(t.activity);
        Whale.switchAccount(t.activity, answers.callBack("switch"));
        // Four answers: the guest login plus the answers from login, logout and switch, which go
        // through the channel.
        answers.await(4);
        assertEquals("[login store player open-store-user-1, logged out, switch ok store-user-2]",
                answers.subList(1, 4).toString());

        // None of these calls answers the game; AppStoreChannel.calls records in order what
        // reached the channel, including the onUserLoggedIn from the login above.
        Whale.channelLogin(t.activity, null);
        Whale.setLoginInfo(t.activity, new LoginInfo());
        Whale.reportUserInfo(t.activity, Collections.singletonMap("level", "3"), null);
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("role", "knight");
        Whale.setExtraPayInfo(t.activity, extra);
        assertEquals("[onUserLoggedIn, channelLogin, setLoginInfo, reportUserInfo {level=3}, setExtraPayInfo {role=knight}]",
                AppStoreChannel.calls.toString());
    }

    /** Purchases through the channel answer the game's listener unpaid; redeem view and pay queries. */
    @Test
    public void payRedeemAndQueries() throws Exception {
        t.start();
        Whale.guestLogin(t.activity);
        // Waits for the init and login answers, then drains them before paying.
        answers.await(2);
        answers.clear();
        // a product the payment SDK has no method for goes to the channel (isDskyPayEnabled)
        Whale.dskyPay(t.activity, "com.game.coin", answers);
        // AppStoreChannel.paid is false, as the support resets it, so both purchases answer -1.
        Whale.channelPay(t.activity, 0, "com.game.vip", "http://game/notify", answers);
        answers.await(2);
        assertEquals("[pay -1 com.game.coin, pay -1 com.game.vip]", answers.take());
        // Neither unpaid purchase created a billing order.
        assertEquals(0, t.billing.orders.size());

        // The billing side maps redeem code GIFT1 to this payload, which the redeem callback
        // receives on success.
        t.billing.redeemCodes.put("GIFT1", "{\"gift\":\"coin\"}");
        Whale.showRedeemView(t.activity, answers.callBack("redeem"));
        WhaleTestSupport.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        ((android.widget.EditText) org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog
                .getLatestAlertDialog()).getView()).setText("GIFT1");
        WhaleTestSupport.confirm();
        answers.await(1);
        assertEquals("[redeem ok {\"gift\":\"coin\"}]", answers.take());

        assertFalse(Whale.isProductPurchased(t.activity, "com.game.gem"));
        assertFalse(Whale.isOperaterVersion(t.activity));
        assertEquals(Whale.SOUND_STATUS_LAST_SET, Whale.getSoundStatus(t.activity));
    }

    /** Rule: the channel's pay result reaches the game's listener as it is; a paid one makes its mars order. */
    @Test
    public void payResultsReachTheListener() throws Exception {
        t.start();
        Whale.guestLogin(t.activity);
        answers.await(2);
        answers.clear();
        // The first purchase happens while the channel reports unpaid; flipping paid makes the
        // second one report 0.
        Whale.channelPay(t.activity, "com.game.gem", answers);
        AppStoreChannel.paid = true;
        Whale.channelPay(t.activity, 5, "com.game.gem", answers);
        answers.await(2);
        assertEquals("[pay -1 com.game.gem, pay 0 com.game.gem]", answers.take());
        // The mars order for the paid purchase is posted asynchronously, so the test polls until
        // exactly one exists.
        WhaleTestSupport.await(() -> t.api.marsOrders.size() == 1);
        Map<String, String> order = t.api.marsOrders.get(0);
        assertEquals("6.0 7", order.get("price") + " " + order.get("channel_id"));
    }

    /**
     * Counts dlog events whose text starts with the name followed by a space, so "Pause" does not
     * also count an event named "PauseX".
     */
    private static int events(String name) {
        int n = 0;
        for (String event : DsStateV2API.events()) {
            n += event.startsWith(name + " ") ? 1 : 0;
        }
        return n;
    }

    /** The channel confirms the exit; the lifecycle forwards reach the pay SDK's channels and dlog. */
    @Test
    public void exitAndLifecycle() throws Exception {
        t.start();
        // Registers the test payment channel with the pay SDK; method 501 appearing means the
        // registration has finished.
        Ixlavik.registerPaymentPlugin(t.activity, TestChannel.class, TestChannel.method());
        WhaleTestSupport.await(() -> PaymentPlugin.getInstance().getMethod(501) != null);
        answers.clear();
        // Counts are captured first because earlier activity may already have raised them; the
        // await then requires exactly one more of each.
        final int pauses = TestChannel.pauses;
        final int resumes = TestChannel.resumes;
        final int dlogPauses = events("Pause");
        final int dlogResumes = events("Resume");
        Whale.onPause(t.activity);
        Whale.onResume(t.activity);
        WhaleTestSupport.await(() -> TestChannel.pauses == pauses + 1 && TestChannel.resumes == resumes + 1
                && events("Pause") == dlogPauses + 1 && events("Resume") == dlogResumes + 1);

        // While the channel is configured, exit is confirmed without a dialog.
        Whale.showExit(t.activity, answers);
        assertEquals("[exit]", answers.take());
    }

    /** Rule: without a channel exit the pay SDK's exit asks the player, and without a pay plugin the game's. */
    @Test
    public void exitWithAndWithoutPayPlugin() throws Exception {
        t.start();
        // Removing class_name leaves no channel to handle exit. The finally block puts the old
        // value back, so the static config is intact for later tests.
        Object channel = joConfig().remove("class_name");
        try {
            answers.clear();
            Whale.showExit(t.activity, answers);
            // This dialog is the pay SDK's exit dialog; its positive button confirms the exit.
            WhaleTestSupport.confirm();
            answers.await(1);
            // Removes "pay" from both PluginManager maps, plugins and infos, so the next showExit
            // falls back to the game's own dialog.
            Field plugins = PluginManager.class.getDeclaredField("plugins");
            plugins.setAccessible(true);
            ((Map<?, ?>) plugins.get(PluginManager.getInstance(null))).remove("pay");
            Field infos = PluginManager.class.getDeclaredField("infos");
            infos.setAccessible(true);
            ((Map<?, ?>) infos.get(PluginManager.getInstance(null))).remove("pay");
            Whale.showExit(t.activity, answers);
            // The negative button keeps the player in the game, which is recorded as "stay".
            WhaleTestSupport.press(DialogInterface.BUTTON_NEGATIVE);
            answers.await(2);
            assertEquals("[exit, stay]", answers.take());
        } finally {
            joConfig().put("class_name", channel);
        }
    }
}
