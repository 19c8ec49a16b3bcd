/*
 * Checks the ad bridge plugin. playAds makes the given activity current, initializes with key
 * "ad-key" and Unity object "Ads", then makes each ad call. A normal activity gets Ads.OnInit, and
 * its calls reach the ValretixAd recorder in order. With NoConfigActivity nothing at all reaches
 * Unity or the ad SDK.
 */
package com.velbeza.unityledoumobgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.valretix.android.ValretixAd;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityLeDouValretixPluginTest {

	/** A game whose assets have no DataConfig.txt. */
	public static class NoConfigActivity extends Activity {
		/**
		 * Makes the plugin read the system's asset set instead of the app's.
		 */
		@Override
		public AssetManager getAssets() {
			return Resources.getSystem().getAssets();
		}
	}

	@Before
	public void setUp() throws Exception {
		// Clears the static plugin instance so each test's init runs on a new plugin.
		Field instance = UnityLeDouValretixPlugin.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		UnityPlayer.messages.clear();
		ValretixAd.calls.clear();
	}

	private void playAds(Activity activity) {
		UnityPlayer.currentActivity = activity;
		UnityLeDouValretixPlugin plugin = UnityLeDouValretixPlugin.instance();
		plugin.init("ad-key", "Ads", 0);
		plugin.activatePromotionAd("block-1");
		plugin.showCachedPromotionAd("block-1");
		plugin.showQuiltAdView("quit");
		// onApplicationPause(false) shows up in the recorder as setCurrentActivity and onDestroy
		// as destory. Idling lets any calls posted to the main thread run before the assertions.
		plugin.onApplicationPause(false);
		plugin.onDestroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initAnswersAndTheAdCallsReachTheAdSdk() {
		playAds(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals("[Ads.OnInit()]", UnityPlayer.messages.toString());
		assertEquals("[initialize(ad-key), activatePromotionAd(block-1), showCachedPromotionAd(block-1), showQuiltAdView(quit),"
				+ " setCurrentActivity, destory]", ValretixAd.calls.toString());
	}

	@Test
	public void withoutShowAdNothingReachesTheAdSdk() {
		playAds(Robolectric.buildActivity(NoConfigActivity.class).setup().get());
		assertTrue(UnityPlayer.messages.isEmpty());
		// Empty here means not even initialize was called.
		assertTrue(ValretixAd.calls.isEmpty());
	}
}
