/*
 * Stand-in for the game forum (BBS) SDK; not the real service. There is no forum here: starting
 * it says so in the log.
 */
package com.uu.gsd.sdk;

import android.app.Activity;
import android.util.Log;

public class GsdSdkPlatform {
	private static final GsdSdkPlatform instance = new GsdSdkPlatform();

	public static GsdSdkPlatform getInstance() {
		return instance;
	}

	public void startBbsSdkMain(Activity activity, boolean debug) {
		Log.i("GsdSdkPlatform", "forum started (no forum here), debug " + debug);
	}
}
