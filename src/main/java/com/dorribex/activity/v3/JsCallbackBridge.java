/*
 * Routes events from the H5 page's script bridge to the owning ActivityInternal. Post-info
 * requests go to its listener, and payment and award events go to its callback; each is skipped
 * when its target is null.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.dorribex.activity.v3.ui.ActivityPage;

import java.util.Map;

final class JsCallbackBridge implements ConmonJs.JsListener
{
	JsCallbackBridge(ActivityInternal activityInternal, ActivityPage page) {
		this.owner = activityInternal;
		this.callback = page;
	}

	@Override
	public final void onH5PostInfo2(ConmonJs commonJs, Map<String, Object> result)
	{
		if (this.owner.listener != null) {
			this.owner.listener.onJsRequest(commonJs, result);
		}
	}

	@Override
	public final void onPayMoney2(String extra)
	{
		if (this.owner.callback != null) {
			this.owner.callback.onPayMoney(extra);
		}
	}

	@Override
	public final void onPutAwards2(String extra)
	{
		if (this.owner.callback != null) {
			this.owner.callback.onPutAwards(extra);
		}
	}

	@Override
	public final void onReturnToGame(String reason, int type)
	{
		// The page is always closed first. Then the callback's returnToGame runs, and finally the
		// listener's onResult, each only if it is set.
		this.callback.close();

		if (this.owner.callback != null) {
			this.owner.callback.returnToGame(reason, type);
		}

		if (this.owner.listener != null) {
			this.owner.listener.onResult(reason, type);
		}
	}

	final ActivityPage callback;
	final ActivityInternal owner;
}
