package com.zl.bulogame.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.velbeza.unityledou.UnityLeDouRankingPlugin;
import com.zl.bulogame.game.sdk.constant.Define;
import com.zl.bulogame.game.sdk.util.UserManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stub.server.CompetitionService;
import stub.server.StandInServer;

/** One stand-in server for the test run (the SDK reads its host once), and a fresh SDK per test. */
public class CompetitionTestSupport {
	public static StandInServer server;
	public static CompetitionService service;

	public static void setUp() throws Exception {
		if (server == null) {
			server = new StandInServer();
			service = new CompetitionService(server);
			Define.COMPETITION_HOST = server.baseUrl();
			Define.SERVICE_HOST = server.baseUrl();
			Define.MEMBER_HOST = server.baseUrl();
		}
		service.failWithStatus = 0;
		UnityPlayer.messages.clear();
		// Field names must match the declared static fields exactly, or getDeclaredField throws
		// and setUp fails.
		clear(CompetitionSdk.class, "mInstance");
		clear(UserManager.class, "mInstance");
		clear(UnityLeDouRankingPlugin.class, "_instance");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A null target works only because the field is static; an instance field would throw
		// NullPointerException.
		field.set(null, null);
	}

	/** Runs the main thread until the condition holds; fails after 10 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// idle runs tasks queued on the main thread, such as callbacks posted there, and the
			// short sleep lets background threads move on before the next check.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	public static void awaitMessages(final int count) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return UnityPlayer.messages.size() >= count;
			}
		});
	}

	/** Another phone's SDK sending a score. */
	public static void postScore(String market, int id, String nickname, String imei, int score) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/mixtop/uploadRankey").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write(("id=" + id + "&marketid=" + market + "&rankval=" + score + "&imei=" + imei
				+ "&mac=m&nickname=" + nickname).getBytes("UTF-8"));
		// Opening the input stream sends the request; an error status makes it throw IOException,
		// which fails the calling test.
		connection.getInputStream().close();
	}
}
