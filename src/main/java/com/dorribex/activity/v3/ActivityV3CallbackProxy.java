/*
 * Adapts ActivityEventListener events to an ActivityV3Interface.ActivityV3Callback, forwarding
 * exit, failure, payment and award events one to one with their arguments unchanged.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.impl.ActivityEventListener;
import com.dorribex.jo.api.ActivityV3Interface;

final class ActivityV3CallbackProxy implements ActivityEventListener
{
	/**
	 * The callback is not checked here, so a null callback throws NullPointerException on the
	 * first forwarded event.
	 */
	ActivityV3CallbackProxy(DskyActivityPlugin plugin, ActivityV3Interface.ActivityV3Callback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public final void exit()
	{
		this.callback.onExit();
	}

	@Override
	public final void failed(int code, String errMsg)
	{
		this.callback.onFailed(code, errMsg);
	}

	@Override
	public final void payMoney(String extra)
	{
		this.callback.onPayMoney(extra);
	}

	@Override
	public final void putAwards(String extra)
	{
		this.callback.onPutAwards(extra);
	}
	
	final DskyActivityPlugin plugin;
	final ActivityV3Interface.ActivityV3Callback callback;
}
