package com.velbeza.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.velbeza.unityledou.UnityLeDouRankingPlugin;
import com.zl.bulogame.game.sdk.constant.Define;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.CompetitionService;
import stub.server.StandInServer;

/**
 * The start: does Unity's part and no more. It gives the plugin the game's Activity, starts the
 * stand-in competition server, and calls the ranking plugin as a Unity script would; the
 * UnityPlayer stand-in prints each message the game receives.
 * Run: mvn -q test -Dtest=UnityRankingExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityRankingExample {
	private static final String CHANNEL = "ch001";
	private static final String MANAGER = "RankingManager";

	@Test
	public void run() throws Exception {
		StandInServer server = new StandInServer();
		new CompetitionService(server).addCompetition(7, CHANNEL, "Winter Cup", 1);
		Define.COMPETITION_HOST = server.baseUrl();
		Define.SERVICE_HOST = server.baseUrl();
		Define.MEMBER_HOST = server.baseUrl();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		UnityPlayer.currentActivity = activity;

		UnityLeDouRankingPlugin plugin = UnityLeDouRankingPlugin.instance();
		plugin.init(CHANNEL, MANAGER, 1);
		waitFor(1);
		System.out.println("getCompetitionInfo: " + plugin.getCompetitionInfo());
		plugin.challenge();
		System.out.println("getChallengeStatus: " + plugin.getChallengeStatus());

		plugin.uploadScore(CHANNEL, "Alice", "props-a", 1200);
		waitFor(2);
		System.out.println("getUserStatus: " + plugin.getUserStatus() + ", getUserNickName: " + plugin.getUserNickName());
		plugin.uploadScore(CHANNEL, "Alice", "props-a", 2600);
		waitFor(3);
		// a second player, on another phone, sends a score as that phone's SDK would
		System.out.println("Bob's phone: " + post(server.baseUrl() + "/mixtop/uploadRankey?marketid=" + CHANNEL + "&id=7",
				"id=7&marketid=" + CHANNEL + "&rankval=3100&imei=860000000000002&mac=02:00:00:00:00:02&nickname=Bob&gameProps=props-b"));

		plugin.getCompetitionGlobalRank(CHANNEL);
		waitFor(4);
		plugin.getCompetitionMyRank(CHANNEL);
		waitFor(5);
		plugin.getPrizeInfoList(CHANNEL, 7, 10);
		waitFor(6);
		plugin.applyforPrize(CHANNEL, 7, "13800138000");
		waitFor(7);
		plugin.getRuleByCompitionId(CHANNEL, 7);
		waitFor(8);
		server.stop();
	}

	private static String post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write(form.getBytes("UTF-8"));
		Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
		return reply.next();
	}

	/** Lets the main thread run until Unity has received count messages (or 10 s have passed). */
	private static void waitFor(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (UnityPlayer.messages.size() < count && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
