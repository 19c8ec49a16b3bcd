/*
 * Handles the server reply to a user-info fetch. On failure it completes the plugin callback with
 * an ERROR result built by makeResp. On success it caches the raw reply for 86400 seconds (24
 * hours) when a nickname is present, then passes the reply to postUserInfoH5 whether or not it was
 * cached.
 */
package com.dorribex.activity.v3;

import android.app.Activity;
import android.text.TextUtils;

import com.s1.lib.internal.MemoryCache;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.Map;

import org.json.JSONObject;

final class FetchUserInfoCallback implements ResultCallback
{
	@Override
	public final void onFail(ServerError error)
	{
		DskyActivityPlugin.access$100(this.plugin, this.callback, new PluginResult2(PluginResult2.PluginResultCode.ERROR, this.plugin.makeResp(error.err_code, error.toString())));
	}

	@Override
	public final void onSuccess(Object result)
	{
		String resultStr = result.toString();
		String str1 = null;
		try
		{
			JSONObject jsonObject = new JSONObject(resultStr);
			// A missing level anywhere in result.ranking.my.nickname throws. The exception is
			// caught, so str1 stays null and the reply is forwarded without being cached.
			str1 = jsonObject.getJSONObject("result").getJSONObject("ranking").getJSONObject("my").getString("nickname");
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(str1))
		{
			MemoryCache.getInstance().put("activity/get_user_info", resultStr, 86400L);
		}

		this.plugin.postUserInfoH5(this.activity, resultStr, this.id, this.params, this.callback);
	}

	FetchUserInfoCallback(DskyActivityPlugin plugin, Activity activity, int id, Map params, PluginCallback callback)
	{
		this.plugin = plugin;
		this.activity = activity;
		this.id = id;
		this.params = params;
		this.callback = callback;
	}

	final Activity activity;
	final DskyActivityPlugin plugin;
	final int id;
	final Map params;
	final PluginCallback callback;
}
