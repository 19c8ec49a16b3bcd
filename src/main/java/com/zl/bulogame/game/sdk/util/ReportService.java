package com.zl.bulogame.game.sdk.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started with the SDK; it has no report to send of its own, so it stops once started. */
public class ReportService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CrashHandler.d("ReportService", "started");
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
