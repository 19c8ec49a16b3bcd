package com.velbeza.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.ixlavik.lib.config.ConfigInternal;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.util.DeviceInfo;
import com.velbeza.example.game.ExampleGameActivity;
import com.velbeza.example.game.ExampleGameApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.server.BillingService;
import stub.server.PlatformApi;
import stub.server.StandInServer;

/**
 * The start of the game API: runs the example game (ExampleGameApplication, ExampleGameActivity)
 * on this machine's stand-in servers. It starts the platform and billing stand-ins, points the
 * SDK's base URLs at them, grants the game the permissions it asks for, and then acts as the
 * player: a guest login, buying a gem (unpaid: nothing pays at the stand-ins), and quitting. The
 * game prints each callback it receives.
 * Run: mvn -q test -Dtest=WhaleGameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGameApplication.class)
public class WhaleGameExample {

	@Test
	public void run() throws Exception {
		StandInServer server = new StandInServer();
		PlatformApi platform = new PlatformApi(server);
		// the example game's build is the genuine one: its signature is the one registered for the app
		platform.signatures.put(PlatformApi.GAME_APP_KEY, DeviceInfo.getSignature(RuntimeEnvironment.getApplication()));
		// the gem is not in the billing catalogue: the payment SDK has no method for it
		new BillingService(server);
		DebugConfig.BASE_URL = server.baseUrl() + "/";
		ConfigInternal.BASE_API_URL = server.baseUrl() + "/";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);

		ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		ExampleGameActivity game = controller.get();
		waitFor(game, 1);
		game.guestLogin();
		waitFor(game, 2);
		game.buyGem();
		waitFor(game, 3);
		game.quit();
		waitFor(game, 4);
		controller.pause().stop().destroy();
		server.stop();
	}

	/** Runs the game's main thread until it has received n callbacks. */
	private static void waitFor(ExampleGameActivity game, int n) throws InterruptedException {
		for (int i = 0; i < 1500 && game.received.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		if (game.received.size() < n) {
			throw new AssertionError("the game waits for callback " + n + "; it has " + game.received);
		}
	}
}
