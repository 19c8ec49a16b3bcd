package com.dorribex.activity.v3;

import com.google.gson.Gson;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * Completes the PluginCallback through access$100. Errors go as ERROR via Gson().toJson.
 * Success goes as OK with String.valueOf(result), so null becomes "null".
 */
final class PluginValueResultCallback implements ResultCallback
{
	@Override
	public void onFail(ServerError error)
	{
		DskyActivityPlugin.access$100(this.plugin, this.callback, new PluginResult2(PluginResult2.PluginResultCode.ERROR, new Gson().toJson(error)));
	}

	@Override
	public void onSuccess(Object result)
	{
		DskyActivityPlugin.access$100(this.plugin, this.callback, new PluginResult2(PluginResult2.PluginResultCode.OK, String.valueOf(result)));
	}

	PluginValueResultCallback(DskyActivityPlugin plugin, PluginCallback callback)
	{
		this.plugin = plugin;
		this.callback = callback;
	}

	final DskyActivityPlugin plugin;
	final PluginCallback callback;
}
