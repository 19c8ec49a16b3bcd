/*
 * Robolectric tests of the "jo" ChannelApi plugin: each channel call, and each of the eight added
 * members, is forwarded to the channel class named in the jo configuration and its answer is
 * recorded as text. When the configuration has no class_name the plugin reports the channel as
 * off, answers init at once and drops the rest. JoConfig holds its configuration in a static
 * configMap reached by reflection; a test may edit it before fetching the plugin, and tearDown
 * clears it so one test's edits do not carry into the next.
 */
package com.dorribex.jo.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorribex.PlatformTestSupport;
import com.dorribex.PlatformTestSupport.Answers;
import com.dorribex.jo.api.ChannelApi;
import com.dorribex.jo.b.JoConfig;
import com.ixlavik.single.pack.entity.UserInfo;
import com.ixlavik.single.pack.notifier.ExitListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.LogoutListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JointOperateTest {
    private PlatformTestSupport t;
    private final Answers answers = new Answers();

    @Before
    public void setUp() throws Exception {
        t = new PlatformTestSupport();
    }

    @After
    public void tearDown() throws Exception {
        // The map is static, so it outlives the harness; it is cleared before the harness stops.
        configMap().clear();
        t.stop();
    }

    /**
     * Reads JoConfig's private static configMap through reflection; get(null) works because the
     * field is static, and the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> configMap() throws Exception {
        Field f = JoConfig.class.getDeclaredField("configMap");
        f.setAccessible(true);
        return (Map<String, Object>) f.get(null);
    }

    /** Records the channel's answers to login, logout and exit as text. */
    private class Listeners implements LoginListener, LogoutListener, ExitListener {
        /**
         * One Listeners object serves login, logout and exit; in the first test's expected list
         * logout's answer shows up as "ok", so it arrives here and not at logoutOnSuccess.
         */
        public void onSuccess() {
            answers.add("ok");
        }

        /**
         * Only the result code is recorded; the message is dropped, so assertions cannot depend on
         * it.
         */
        public void onFailed(int resCode, String msg) {
            answers.add("failed " + resCode);
        }

        public void onSuccess(UserInfo user) {
            answers.add("login " + user.userId);
        }

        public void onCancel() {
            answers.add("cancel");
        }

        public void logoutOnSuccess() {
            answers.add("logged out");
        }

        public void onCanceled() {
            answers.add("stay");
        }

        public void onConfirmed() {
            answers.add("exit");
        }
    }

    /** Each channel call and the eight added members reach the channel named in jo_config.txt. */
    @Test
    public void callsReachTheChannelAndAnswer() throws Exception {
        ChannelApi jo = (ChannelApi) t.plugins().getPlugin("jo");
        Listeners l = new Listeners();
        // Init answers through answers; login, logout and exit answer through l, which writes into
        // the same list, so the expected text interleaves both.
        jo.init(t.activity, answers);
        jo.login(t.activity, l);
        jo.logout(t.activity, l);
        jo.exit(t.activity, l);
        jo.channelPay(t.activity, "com.game.gem", answers);
        assertEquals("[ok, login store-user-1, ok, exit, pay -1 com.game.gem]", answers.toString());
        answers.clear();

        // 112 is supported and 5 is not; calling 5 with no params answers an error instead of
        // reaching the channel.
        assertTrue(jo.isFunctionSupported(112));
        assertFalse(jo.isFunctionSupported(5));
        jo.callFunction(t.activity, 5, answers);
        HashMap<String, Object> sms = new HashMap<String, Object>();
        // The SMS params carry payType 501 and amount 6.0 as a Double; the billing report later
        // holds the amount as the string "6.0".
        sms.put("payType", 501);
        sms.put("amount", 6.0);
        jo.callFunction(t.activity, 112, sms, answers);
        // The two callFunction answers come back asynchronously, so both are awaited before
        // checking by index.
        answers.await(2);
        assertEquals("error -1 function 5 needs its params", answers.get(0));
        assertEquals("ok {\"result\":\"ok\"}", answers.get(1));
        assertEquals("6.0", t.billing.smsReports.get(0).get("amount"));

        answers.clear();
        jo.updateVersion(null, answers);
        jo.versionUpdateCheck(null, answers);
        jo.checkUpdate(null, answers);
        jo.searchNearby(null, answers);
        // showFeedbackPage takes no callback, so the eight members give seven answers, matching
        // await(7).
        jo.showFeedbackPage();
        // Saving "level 3" under slot1 answers the slot name, and downloading slot1 answers the
        // same bytes back as text, a round trip through the channel.
        jo.saveGameData(null, "slot1", "level 3".getBytes(), answers);
        jo.downloadGameData(null, "slot1", answers);
        // The multi charge point response is seeded just before the call that fetches it.
        t.api.multiChargePoints.put("app-key", "{\"result\":[]}");
        jo.getMultiChargePointConfig(null, answers);
        answers.await(7);
        assertEquals("[ok {\"has_update\":false}, ok {\"has_update\":false}, ok {\"has_update\":false}, ok [], "
                + "ok slot1, ok level 3, ok {\"result\":[]}]", answers.toString());
    }

    /** Without class_name the channel counts as off: init succeeds at once, the rest is dropped. */
    @Test
    public void noClassNameMeansNoChannel() throws Exception {
        // Seeds the configuration with an unrelated key only, before the plugin is fetched, so the
        // plugin sees no class_name.
        configMap().put("other", "x");
        ChannelApi jo = (ChannelApi) t.plugins().getPlugin("jo");
        Listeners l = new Listeners();
        assertFalse(jo.isChannelEnable(t.activity));
        jo.init(t.activity, answers);
        jo.login(t.activity, l);
        jo.channelPay(t.activity, "com.game.gem", answers);
        assertFalse(jo.isFunctionSupported(112));
        assertEquals(0, jo.getMethodId());
        // Only init's "ok" appears; login, pay and the other calls write nothing, though any
        // callback would have been recorded in the same list.
        assertArrayEquals(new Object[]{"ok"}, answers.toArray());
    }
}
