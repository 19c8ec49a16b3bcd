package com.velbeza.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import com.ixlavik.lib.config.ConfigInternal;
import com.s1.lib.config.DebugConfig;
import com.unity3d.player.UnityPlayer;
import com.velbeza.example.game.ExampleGameActivity;
import com.velbeza.example.game.ExampleGameApplication;
import com.velbeza.unityledou.UnityLeDouPlugin;
import com.velbeza.unitywebview.UnityWebView;
import com.velbeza.unitywebview.WebViewDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BillingService;
import stub.server.PlatformApi;
import stub.server.StandInServer;
import stub.server.WebPageService;

/**
 * The start of the Unity bridges: does Unity's part and no more. It starts the stand-in servers,
 * sets UnityPlayer.currentActivity to the example game's Activity and calls UnityLeDouPlugin and
 * UnityWebView as a Unity script would; the UnityPlayer stand-in prints each message Unity gets.
 * Run: mvn -q test -Dtest=UnityLeDouExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class UnityLeDouExample {
	private static final String MANAGER = "LeDouManager";
	private static final String PHONE = "13800138000";

	@Test
	public void run() throws Exception {
		StandInServer server = new StandInServer();
		PlatformApi platform = new PlatformApi(server);
		new BillingService(server).addProduct("p1", ExampleGameActivity.GEM, "Gem", 6f, 1);
		WebPageService page = new WebPageService(server);
		DebugConfig.BASE_URL = server.baseUrl() + "/";
		ConfigInternal.BASE_API_URL = server.baseUrl() + "/";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		UnityPlayer.currentActivity = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

		UnityLeDouPlugin plugin = UnityLeDouPlugin.instance();
		plugin.init("app-id", "app-key", MANAGER, 1);
		waitFor(1);
		plugin.login360();
		waitFor(2);
		plugin.getPredictPayment();
		waitFor(3);
		plugin.purchaseProduct(ExampleGameActivity.GEM);
		waitFor(4);
		// the account is the platform's: the player signs in with the code sent to the phone
		plugin.getVerificationCode(PHONE);
		waitFor(5);
		plugin.loginByPhone(PHONE, platform.codes.get(PHONE));
		waitFor(6);
		plugin.getAccount();
		waitFor(7);
		plugin.exitGameWithoutKillProcess();
		waitFor(8);

		UnityWebView.showDialog(UnityPlayer.currentActivity, page.pageUrl(), Collections.singletonMap("player", "7"), "WebViewManager");
		shadowOf(Looper.getMainLooper()).idle();
		tap(page, "success");
		tap(page, "exit");
		waitFor(10);
		server.stop();
	}

	/** The player taps the page's link for status; the web view hands it to the dialog. */
	private static void tap(WebPageService page, String status) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(page.pageUrl()).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		connection.getOutputStream().write("player=7".getBytes("UTF-8"));
		Matcher link = Pattern.compile("csmobile://[^\"]*status=" + status + "[^\"]*")
				.matcher(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		link.find();
		WebView view = ((WebViewDialog) ShadowDialog.getLatestDialog()).getWebView();
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group());
	}

	/** Runs the main thread until Unity has received n messages. */
	private static void waitFor(int n) throws InterruptedException {
		for (int i = 0; i < 1500 && UnityPlayer.messages.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		if (UnityPlayer.messages.size() < n) {
			throw new AssertionError("Unity waits for message " + n + "; it has " + UnityPlayer.messages);
		}
	}
}
