/*
 * Robolectric tests of the "dsky" plugin fetched from the PlatformTestSupport registry:
 * initialization that logs in in the background and stores the app/init config encrypted, the
 * download dialog shown when the server's signature differs from the build's, and the one-day
 * cache of charge points. Each test builds a fresh harness in setUp and stops it in tearDown.
 * Callback results collect in answers as text; tests wait with await(n) and clear it between
 * phases so that indexes like get(0) point at the answer under test.
 */
package com.dorribex.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorribex.PlatformTestSupport;
import com.dorribex.PlatformTestSupport.Answers;
import com.dorribex.android.noui.impl.UserLoginPlugin;
import com.dorribex.jo.api.ChargeListener;
import com.s1.lib.util.PreferenceStore;
import com.s1.lib.util.StreamUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;

import stub.ad.PromotionAdPlugin;

@RunWith(RobolectricTestRunner.class)
public class DskyPluginTest {
    /**
     * Harness holding the activity, the plugin registry and the server-side maps (t.api) that
     * tests fill before each call.
     */
    private PlatformTestSupport t;
    private final Answers answers = new Answers();
    private DskyPlugin dsky;

    @Before
    public void setUp() throws Exception {
        t = new PlatformTestSupport();
        // Kept as the concrete DskyPlugin so the tests can call initialize, getString and
        // getChargePointConfigInfos directly.
        dsky = (DskyPlugin) t.plugins().getPlugin("dsky");
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * Returns the plaintext JSON that init wrote to server_config.data in the app's files
     * directory, decrypted with the same AppInitializer.initConfigStore, so assertions compare
     * readable text.
     */
    private String storedInitConfig() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "server_config.data");
        // The file is written in the background, so it is polled for before reading; without the
        // wait the FileInputStream could be opened before the file exists.
        PlatformTestSupport.await(file::exists);
        return AppInitializer.initConfigStore.decrypt(StreamUtil.readString(new FileInputStream(file)));
    }

    /** Init logs in in the background (then answers the signed-in user), stores app/init's config encrypted. */
    @Test
    public void initializeLogsInAndStoresTheInitConfig() throws Exception {
        // Confirms the registry hands out the same object as the static getInstance, so both
        // routes reach one plugin.
        assertSame(DskyPlugin.getInstance(), dsky);
        ((ChargeListener) t.plugins().getPlugin("pay")).initDskyPay(t.activity, null, null, answers);
        // The pay init's single answer is awaited and then cleared, so the initialize answer lands
        // at index 0.
        answers.await(1);
        answers.clear();
        // Seeds a promotion ad for app-key; the check further down expects
        // PromotionAdPlugin.lastAd to read "2/b1", made of ad_type 2 and block_id b1.
        t.api.promotionAds.put("app-key", "{\"open\":true,\"ad_type\":2,\"block_id\":\"b1\"}");
        dsky.initialize(t.activity, "app-key", "7", answers, true);
        answers.await(1);
        assertTrue(answers.get(0), answers.get(0).startsWith("OK {") && answers.get(0).contains("\"userID\":\"10001\""));
        // No signature was seeded for app-key, so the stored config records fake as false.
        assertEquals("{\"fake\":false}", storedInitConfig());
        PlatformTestSupport.await(() -> "2/b1".equals(PromotionAdPlugin.lastAd));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        final Object[] user = new Object[1];
        // Second initialize, after login has finished: the assertion follows with no wait, so the
        // callback must run before initialize returns and hand over the UserLoginPlugin.User
        // object itself, not JSON.
        dsky.initialize(t.activity, "app-key", "7", r -> user[0] = r.getData(), true);
        assertEquals("10001", ((UserLoginPlugin.User) user[0]).userID);
    }

    /** A build whose signature is not the app's gets a Download/Exit dialog that can't be dismissed. */
    @Test
    public void fakeBuildAsksToDownloadTheGenuineOne() throws Exception {
        // The server's signature for app-key differs from the build's, so init marks the build as
        // fake and offers this download URL.
        t.api.signatures.put("app-key", "genuine");
        t.api.downloadUrls.put("app-key", "http://127.0.0.1/game.apk");
        AppInitializer.requestAppInit();
        PlatformTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Not cancelable, so the player can only pick Download or Exit.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNotNull(dsky.getString("EXIT"));
        assertEquals(dsky.getString("EXIT"), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] download = new Intent[1];
        // Polls for the activity the positive button starts; the intent goes through a one-element
        // array because the lambda can only capture effectively final locals.
        PlatformTestSupport.await(() -> (download[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("http://127.0.0.1/game.apk", download[0].getDataString());
        // Only the prefix is checked; the stored config now starts with fake true.
        assertTrue(storedInitConfig().startsWith("{\"fake\":true"));
    }

    /** Charge points are fetched once and served from the store for a day, then fetched again. */
    @Test
    public void chargePointsAreKeptForADay() throws Exception {
        t.api.chargePoints.put("app-key", "[1]");
        // The first call fetches "[1]" from the server and stores it with its request time.
        dsky.getChargePointConfigInfos(null, answers);
        answers.await(1);
        t.api.chargePoints.put("app-key", "[2]");
        // The server now holds "[2]", but this call is answered "[1]" from the store because less
        // than a day has passed.
        dsky.getChargePointConfigInfos(null, answers);
        // Backdates the stored request time by 86400000 ms (24 hours), so the next call finds the
        // cache expired and fetches "[2]".
        PreferenceStore.putLong("skynet_imple_plugin_charge_piont_config_data_req_time",
                System.currentTimeMillis() - 86400000L);
        dsky.getChargePointConfigInfos(null, answers);
        answers.await(3);
        assertEquals("[OK [1], OK [1], OK [2]]", answers.toString());
    }
}
