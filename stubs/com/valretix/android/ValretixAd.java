/*
 * Stand-in for the Valretix ad SDK; not the real service. There is no ad network here: it
 * initializes at once, answers every promotion ad as failed, shows no quit ad and has no ad icons.
 * It keeps each call it gets, as "method(blockId)", for a run to read.
 */
package com.valretix.android;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ValretixAd {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	public static volatile Activity currentActivity;

	public interface InitializeListener {
		void onInitializeFinish();
	}

	public interface PromotionAdEventListener {
		void onAdReady();

		void onAdPresent();

		void onAdFailed();

		void onAdDismiss();

		void onAdActionCallback(String actionCallback);
	}

	public interface QuitAdEventListener {
		void onLeftClick();

		void onRightClick();
	}

	public static void initialize(Activity activity, String appKey, InitializeListener listener) {
		calls.add("initialize(" + appKey + ")");
		currentActivity = activity;
		listener.onInitializeFinish();
	}

	public static void activatePromotionAd(Activity activity, String blockId, PromotionAdEventListener listener) {
		calls.add("activatePromotionAd(" + blockId + ")");
		listener.onAdFailed();
	}

	public static void showCachedPromotionAd(Activity activity, String blockId, PromotionAdEventListener listener) {
		calls.add("showCachedPromotionAd(" + blockId + ")");
		listener.onAdFailed();
	}

	public static void showQuiltAdView(Activity activity, String blockId, QuitAdEventListener listener) {
		calls.add("showQuiltAdView(" + blockId + ")");
	}

	public static void setCurrentActivity(Activity activity) {
		calls.add("setCurrentActivity");
		currentActivity = activity;
	}

	public static void destory() {
		calls.add("destory");
		currentActivity = null;
	}

	/** An ad's click (ValretixAdInfo.onClick). */
	static void a(String adId) {
		calls.add("click(" + adId + ")");
	}

	/** An ad's icon (ValretixAdInfo.getIconBitmap): none without an ad network. */
	static Bitmap b(String icon) {
		return null;
	}
}
