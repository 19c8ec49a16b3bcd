/*
 * Listens to an activity page and, on its first script request, posts the user's info to the
 * server together with the nickname from that request. The isPost flag drops further requests
 * until UserInfoPostResultCallback reports the reply and clears it. Returning to the game
 * completes the plugin callback with code 1 and also clears isPost.
 */
package com.dorribex.activity.v3;

import android.util.Log;

import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.dorribex.activity.v3.request.ActivityRequest;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class PostUserInfoCallback extends ActivityInternal.ActivityListener
{
	@Override
	public final void onJsRequest(ConmonJs commonJs, Map<String, Object> result)
	{
		if (this.isPost)
		{
			if(DebugConfig.DEBUG) {
				Log.d("SkynetActivityPlugin", "postUserInfoH5 isPost:" + this.isPost);
			}
			return;
		}

		this.isPost = true;

		// The activity map is copied, so adding nickname leaves the caller's map unchanged. A
		// nickname key already in the map is overwritten, and a missing nickname in the request is
		// stored as null.
		Map params = new HashMap();
		if (this.map != null) {
			for (String key : (Set<String>) this.map.keySet()) {
				params.put(key, this.map.get(key));
			}
		}
		params.put("nickname", result.get("nickname"));
		ActivityRequest.postUserInfo(this.activityId, params, new UserInfoPostResultCallback(this, commonJs, result));
	}

	@Override
	public final void onResult(String reason, int type)
	{
		DskyActivityPlugin.access$100(this.plugin, this.call, new PluginResult2(PluginResult2.PluginResultCode.OK, this.plugin.makeResp(1, "return game")));
		this.isPost = false;
	}

	PostUserInfoCallback(DskyActivityPlugin activityPlugin, PluginCallback callback, Map activityMap, int activityId)
	{
		this.plugin = activityPlugin;
		this.call = callback;
		this.map = activityMap;
		this.activityId = activityId;
	}

	boolean isPost = false;
	final DskyActivityPlugin plugin;
	final PluginCallback call;
	final Map map;
	final int activityId;
}
