/*
 * Builds pipe-separated activity analytics records and passes each one to the dlog plugin's
 * MutableFlow method. A single lazily created instance reads user, game, channel and device ids
 * from AccountSession when it is built. Each public log call first runs refreshIds, which re-reads
 * the game and user ids from CacheUtils if either is empty, then appends a timestamp in seconds.
 */
package com.dorribex.activity.v3;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.CacheUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityDataLogger
{
	static
	{
		ActivityDataLogger.instance = null;
		ActivityDataLogger.LOCK = new byte[0];
	}
	
	public static ActivityDataLogger getInstance()
	{
		// This is double-checked locking. Because instance is volatile, the unlocked first check
		// can skip the lock once the object exists, and the second check inside the lock stops two
		// racing threads from both constructing one.
		if (ActivityDataLogger.instance == null) {
			synchronized (ActivityDataLogger.LOCK) {
				if (ActivityDataLogger.instance == null) {
					ActivityDataLogger.instance = new ActivityDataLogger();
				}
			}
		}

		return ActivityDataLogger.instance;
	}

	private static Object invokePluginMethod(String className, String methodName, Class<?>[] args, Object[] parameters)
	{
		// Looks up the plugin by name from PluginManager and calls the named method with the given
		// parameter types and values; sendDlog discards the return value.
		return PluginManager.getInstance(null).getPlugin(className).invoke(methodName, args, parameters);
	}

	private static void sendDlog(String keyValue)
	{
		// The whole record travels as the single value under the key KEY.
		Map map = new LinkedHashMap();
		map.put("KEY", keyValue);

		if ((DebugConfig.DEBUG) && (keyValue != null)) {
			Log.i("Activity_h5_DstrackV2Proxy", keyValue.toString());
		}

		invokePluginMethod("dlog", "MutableFlow", new Class [] { Map.class }, new Object[] { map });
	}

	private void logJoinEvent(String entryName, String type, String data, String contextData, String dateTime)
	{
		this.refreshIds();
		sendDlog("MutableFlow|BaibaoBox|joinEvent|" + type + "|" + data + "|" + this.gameId + "|" + this.channel + "|" + this.userId + "|" + this.deviceId + "|" + entryName + "|" + contextData + "|" + dateTime + "|" + System.currentTimeMillis() / 1000);
	}

	private void refreshIds()
	{
		// Both ids are replaced together even when only one was empty. Channel and deviceId are
		// never re-read after construction.
		if ((TextUtils.isEmpty(this.gameId)) || (TextUtils.isEmpty(this.userId))) {
			this.gameId = CacheUtils.getCache("act_gid");
			this.userId = CacheUtils.getCache("act_uid");
		}
	}

	public final void logEntranceShown(long type, String source, String index)
	{
		this.refreshIds();
		// A null field prints as the text null. The last field is epoch seconds from integer
		// division, so 1700000123456 ms becomes 1700000123.
		sendDlog("MutableFlow|BaibaoBox|showActivityEntrance|" + type + "|" + source + "|" + index + "|" + this.gameId + "|" + this.channel + "|" + this.deviceId + "|" + System.currentTimeMillis() / 1000);
	}

	public final void logJoinEventWithReward(String entryId, String platId, String cost, String reward, String dateTime, int activityIndex, String content, String duration)
	{
	this.refreshIds();
		// Uses the same joinEvent prefix as logJoinEvent, but this layout has 13 fields after the
		// prefix against 10 there.
		sendDlog("MutableFlow|BaibaoBox|joinEvent|" + platId + "|" + cost + "|" + this.gameId + "|" + this.channel + "|" + this.userId + "|" + this.deviceId + "|" + entryId + "|" + reward + "|" + dateTime + "|" + activityIndex + "|" + content + "|" + duration + "|" + System.currentTimeMillis() / 1000);
	}

	public final void logViewShown(String source, String index)
	{
		refreshIds();
		sendDlog("MutableFlow|BaibaoBox|showActivityView|" + source + "|" + index + "|" + this.gameId + "|" + this.channel + "|" + this.userId + "|" + this.deviceId + "|" + System.currentTimeMillis() / 1000);
	}

	private static byte[] LOCK;
	private static volatile ActivityDataLogger instance;
	/**
	 * Read once when the singleton is built; refreshIds may later replace userId and gameId.
	 */
	private String userId = (String) AccountSession.getInstance().getValue("Userid");
	private String gameId = (String) AccountSession.getInstance().getValue("Gameid");
	private String channel = AccountSession.getInstance().getChannel();
	private String deviceId = AccountSession.getInstance().getDeviceId();
}
