/*
 * Completes a PluginCallback directly, without access$100 or makeResp. A failure sends ERROR with
 * error.toString(), and a success sends OK with result.toString().
 */
package com.dorribex.activity.v3;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PluginPlainResultCallback implements ResultCallback
{
	@Override
	public void onFail(ServerError error)
	{
		this.callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.toString()));
	}

	@Override
	public void onSuccess(Object result)
	{
		// A null result throws NullPointerException here instead of sending a value.
		this.callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, result.toString()));
	}

	PluginPlainResultCallback(DskyActivityPlugin plugin, PluginCallback callback)
	{
		this.plugin = plugin;
		this.callback = callback;
	}

	final DskyActivityPlugin plugin;
	final PluginCallback callback;
}
