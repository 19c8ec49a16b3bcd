/*
 * Wraps a server outcome in makeResp and completes the plugin callback through access$100. A
 * failure sends ERROR carrying err_code and the error text; a success sends OK with code 0 and the
 * text ok.
 */
package com.dorribex.activity.v3;

import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PluginRespResultCallbackB implements ResultCallback
{
	@Override
	public void onFail(ServerError error)
	{
		DskyActivityPlugin.access$100(this.plugin, this.callback, new PluginResult2(PluginResult2.PluginResultCode.ERROR, this.plugin.makeResp(error.err_code, error.toString())));
	}

	@Override
	public void onSuccess(Object result)
	{
		// Whatever the server returned is ignored; the callback always gets the same fixed success
		// response.
		DskyActivityPlugin.access$100(this.plugin, this.callback, new PluginResult2(PluginResult2.PluginResultCode.OK, this.plugin.makeResp(0, "ok")));
	}

	PluginRespResultCallbackB(DskyActivityPlugin plugin, PluginCallback callback)
	{
		this.plugin = plugin;
		this.callback = callback;
	}

	final DskyActivityPlugin plugin;
	final PluginCallback callback;
}
