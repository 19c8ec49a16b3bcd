/*
 * Drives the ranking bridge plugin against a competition service run by CompetitionTestSupport.
 * init(channel) makes the plugin look up the competition for that channel and report its status to
 * Unity as "M.OnInitResult(status)". The remaining tests use that competition for score uploads,
 * ranks, prizes, rules and notices, and also check how network and server failures are reported.
 * awaitMessages waits until UnityPlayer.messages holds a given total.
 */
package com.velbeza.unityledou;

import static com.zl.bulogame.game.sdk.CompetitionTestSupport.awaitMessages;
import static com.zl.bulogame.game.sdk.CompetitionTestSupport.postScore;
import static com.zl.bulogame.game.sdk.CompetitionTestSupport.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zl.bulogame.game.sdk.CompetitionSdk;
import com.zl.bulogame.game.sdk.CompetitionTestSupport;
import com.zl.bulogame.game.sdk.listener.CompetitionNoticeListener;
import com.zl.bulogame.game.sdk.util.Tools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnityLeDouRankingPluginTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Prepares the competition service and shared state for each test; tests call it again
		// before every further init to start over.
		CompetitionTestSupport.setUp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
	}

	private UnityLeDouRankingPlugin init(String channel) throws Exception {
		UnityLeDouRankingPlugin plugin = UnityLeDouRankingPlugin.instance();
		// "M" is the Unity object name and appears as the "M." prefix on every answer.
		plugin.init(channel, "M", 0);
		awaitMessages(1);
		return plugin;
	}

	private String last() {
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	@Test
	public void initReportsTheChannelsCompetition() throws Exception {
		// The status given to addCompetition is what init reports back: "run" gives 1, "over"
		// gives 2, and a channel with no competition gives -1.
		service.addCompetition(11, "run", "Cup", 1);
		service.addCompetition(12, "over", "Old Cup", 2);
		UnityLeDouRankingPlugin plugin = init("run");
		assertEquals("M.OnInitResult(1)", last());
		// getCompetitionInfo returns JSON text synchronously: the found competition's id, or
		// status -1 when none was found.
		assertEquals(11, new JSONObject(plugin.getCompetitionInfo()).getInt("id"));

		// The competitions added above are still found by the later init calls after this setUp.
		CompetitionTestSupport.setUp();
		init("over");
		assertEquals("M.OnInitResult(2)", last());

		CompetitionTestSupport.setUp();
		plugin = init("none");
		assertEquals("M.OnInitResult(-1)", last());
		assertEquals(-1, new JSONObject(plugin.getCompetitionInfo()).getInt("status"));
	}

	@Test
	public void initFailsWithoutNetworkOrOnServerError() throws Exception {
		// A server error status makes init answer OnInitFail(NetworkError); having no active
		// network gives NoneInternetConnection instead.
		service.failWithStatus = 500;
		init("run");
		assertEquals("M.OnInitFail(NetworkError)", UnityPlayer.messages.get(0));

		CompetitionTestSupport.setUp();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		init("run");
		assertEquals("M.OnInitFail(NoneInternetConnection)", last());
	}

	@Test
	public void uploadScoreReportsRankAndBestScore() throws Exception {
		service.addCompetition(21, "up", "Cup", 1);
		service.addCompetition(22, "up-over", "Old Cup", 2);
		// Shared storage is mounted and Android/data created, so the later empty-listing check can
		// show that the upload wrote nothing there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File shared = new File(Environment.getExternalStorageDirectory(), "Android/data");
		shared.mkdirs();
		UnityLeDouRankingPlugin plugin = init("up");
		// challenge raises the challenge status to 1; the failed upload below clears it again.
		plugin.challenge();
		assertEquals(1, plugin.getChallengeStatus());

		// An empty nickname with no nickname remembered yet is refused with NICKNAME_REQUIRE.
		plugin.uploadScore("up", "", "p", 900);
		awaitMessages(2);
		assertEquals("M.OnUploadScoreFail(NICKNAME_REQUIRE)", last());
		assertEquals("challenge flag is cleared by the status check", 0, plugin.getChallengeStatus());

		plugin.uploadScore("up", "Carol", "p", 900);
		awaitMessages(3);
		assertEquals("M.OnUploadScoreResult([200, 1, 900, 1, Lv1])", last());
		assertEquals("Carol", plugin.getUserNickName());
		// The accepted nickname is stored in the cookie wrapped in underscores.
		assertTrue(Tools.readCookieValue(activity).contains("_Carol_"));
		assertEquals("the account stays out of shared storage", 0, shared.list().length);
		assertEquals(1, plugin.getUserStatus());

		// The nickname is remembered, so an empty one is accepted now. The lower score 500 leaves
		// the answer showing the earlier 900.
		plugin.uploadScore("up", "", "p", 500);
		awaitMessages(4);
		assertEquals("M.OnUploadScoreResult([200, 1, 900, 1, Lv1])", last());

		// A status-2 competition's channel answers with code 202; an unknown channel answers with
		// 201.
		plugin.uploadScore("up-over", "Carol", "p", 100);
		awaitMessages(5);
		assertTrue(last(), last().startsWith("M.OnUploadScoreResult([202,"));
		plugin.uploadScore("nowhere", "Carol", "p", 100);
		awaitMessages(6);
		assertTrue(last(), last().startsWith("M.OnUploadScoreResult([201,"));
	}

	@Test
	public void ranksPrizesAndRule() throws Exception {
		service.addCompetition(31, "rank", "Cup", 1);
		UnityLeDouRankingPlugin plugin = init("rank");
		plugin.uploadScore("rank", "Erin", "p", 700);
		awaitMessages(2);
		// Frank's 1500 is posted straight to the service and beats Erin's 700, so the global rank
		// puts Frank first and the player second.
		postScore("rank", 31, "Frank", "imei-f", 1500);

		plugin.getCompetitionGlobalRank("rank");
		awaitMessages(3);
		// The regex strips the "M.OnGetCompetitionGlobalRankResult(" wrapper and the final ")",
		// leaving only the JSON.
		JSONObject global = new JSONObject(last().replaceFirst("^M.OnGetCompetitionGlobalRankResult\\((.*)\\)$", "$1"));
		assertEquals("Frank", global.getJSONArray("top").getJSONObject(0).getString("nickname"));
		assertEquals(2, global.getJSONArray("top").getJSONObject(1).getInt("place"));
		assertEquals(2, global.getJSONObject("userInfo").getInt("place"));

		plugin.getCompetitionMyRank("rank");
		awaitMessages(4);
		assertTrue(last(), last().startsWith("M.OnGetCompetitionMyRankResult({\"uid\""));
		assertTrue(last(), last().contains("\"place\":2"));

		plugin.getPrizeInfoList("rank", 31, 10);
		awaitMessages(5);
		assertTrue(last(), last().contains("\"prizeStatus\":2"));

		// The first claim answers 0; a second claim for the same competition answers 6.
		plugin.applyforPrize("rank", 31, "13800138000");
		awaitMessages(6);
		assertEquals("M.OnApplyforPrizeResult(0)", last());
		plugin.applyforPrize("rank", 31, "13800138000");
		awaitMessages(7);
		assertEquals("claimed once only", "M.OnApplyforPrizeResult(6)", last());

		plugin.getRuleByCompitionId("rank", 31);
		awaitMessages(8);
		assertTrue(last(), last().startsWith("M.OnGetRuleByCompetitionIdResult({\"ruleintro\""));

		// Called directly on CompetitionSdk with a listener that writes into UnityPlayer.messages,
		// so awaitMessages can wait for the notice like any plugin answer.
		CompetitionSdk.getInstance().getCompetitionNotice("rank", new CompetitionNoticeListener() {
			@Override
			public void onGetNoticeFinish(String title, String content) {
				UnityPlayer.messages.add(title + ": " + content);
			}

			@Override
			public void onFailure(String msg) {
				UnityPlayer.messages.add("failed " + msg);
			}

			@Override
			public void onNoneInternetConnection() {
			}
		});
		awaitMessages(9);
		assertEquals("Cup: Welcome to Cup", last());

		// After the server starts failing, the test waits for the tenth message, then sleeps and
		// idles the main looper. The size check of 10 shows the failure was reported exactly once.
		service.failWithStatus = 500;
		plugin.getCompetitionGlobalRank("rank");
		awaitMessages(10);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("M.OnGetCompetitionGlobalRankFail(NetworkError)", UnityPlayer.messages.get(9));
		assertEquals(10, UnityPlayer.messages.size());
	}
}
