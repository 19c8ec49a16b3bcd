/*
 * Relays activity listener events to the listener of the owning ShowActivityTask.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.jsv2.ConmonJs;

import java.util.Map;

final class ForwardingJsCallback extends ActivityInternal.ActivityListener
{
	ForwardingJsCallback(ShowActivityTask task) {
		this.owner = task;
	}

	@Override
	public final void onJsRequest(ConmonJs commonJs, Map<String, Object> result)
	{
		this.owner.listener.onJsRequest(commonJs, result);
	}

	@Override
	public final void onResult(String reason, int type)
	{
		// The static activityShowing flag is cleared before the owner's listener runs, so that
		// listener already sees it as false.
		DskyActivityPlugin.activityShowing = false;
		this.owner.listener.onResult(reason, type);
	}

	final ShowActivityTask owner;
}
