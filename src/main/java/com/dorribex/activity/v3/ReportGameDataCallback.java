/*
 * Handles the result of a game-data report by only logging the error text when DEBUG is on;
 * success does nothing.
 */
package com.dorribex.activity.v3;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;

final class ReportGameDataCallback implements ResultCallback
{
	@Override
	public final void onFail(ServerError error)
	{
		CharSequence str = "reportUserGameData error:" + error.toString();
		// str is built by concatenation and is never null, so only DEBUG decides whether anything
		// is logged.
		if ((DebugConfig.DEBUG) && (str != null)) {
			Log.e("ActivityInternal", str.toString());
		}
	}

	@Override
	public final void onSuccess(Object result)
	{
	}

	ReportGameDataCallback(ActivityInternal activityInternal) {
		this.owner = activityInternal;
	}

	final ActivityInternal owner;
}
