/*
 * init installs one shared handler as the default for uncaught exceptions, after capturing the
 * previous default. Each crash is logged under CompetitionSdk and then passed on to that previous
 * handler.
 */
package com.zl.bulogame.game.sdk.util;

import android.content.Context;
import android.util.Log;

/** The SDK's log, and the handler that logs an uncaught exception before the default handler takes it. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CompetitionSdk";
	private static CrashHandler mInstance;
	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static synchronized void init(Context context) {
		// Repeat calls do nothing, so the saved previous handler can never be this instance
		// itself.
		if (mInstance == null) {
			mInstance = new CrashHandler();
			Thread.setDefaultUncaughtExceptionHandler(mInstance);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		e(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(Throwable error) {
		if (error != null) {
			Log.e(TAG, error.toString(), error);
		}
	}
}
