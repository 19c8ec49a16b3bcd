/*
 * Finishes a user-info post started by PostUserInfoCallback. It completes the plugin callback
 * through access$100, answers the page's script through onJsCallBack with the original request
 * map, and then clears the outer isPost flag.
 */
package com.dorribex.activity.v3;

import com.google.gson.Gson;
import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

import java.util.Map;

final class UserInfoPostResultCallback implements ResultCallback
{
	@Override
	public final void onFail(ServerError error)
	{
		DskyActivityPlugin.access$100( (outer.plugin), outer.call, new PluginResult2(PluginResult2.PluginResultCode.ERROR, outer.plugin.makeResp(error.err_code, error.toString())));
		this.js.onJsCallBack(this.params, new Gson().toJson(error));
		// isPost is cleared last, which lets the page post again. The script receives the error as
		// Gson JSON on failure, or result.toString() on success.
		outer.isPost = false;
	}

	@Override
	public final void onSuccess(Object result)
	{
		DskyActivityPlugin.access$100((outer.plugin), outer.call, new PluginResult2(PluginResult2.PluginResultCode.OK, outer.plugin.makeResp(0, "ok")));
		this.js.onJsCallBack(this.params, result.toString());
		outer.isPost = false;
	}

	UserInfoPostResultCallback(PostUserInfoCallback callback, ConmonJs js, Map params)
	{
		this.outer = callback;
		this.js = js;
		this.params = params;
	}

	final PostUserInfoCallback outer;
	final ConmonJs js;
	final Map params;
}
