/*
 * Carries on with startup once session data loading ends. onNotify and onError both call
 * Whale.initModules with the owning listener's activity and release key and secret, so an error
 * never stops module init.
 */
package com.ixlavik.single.pack;

import com.ixlavik.single.pack.notifier.Notifier;

class InitModulesNotifier implements Notifier {
	final SessionDataLoadListener outer;

	InitModulesNotifier(SessionDataLoadListener o) {
		outer = o;
	}

	@Override
	public void onNotify(String data) 
	{
		Whale.initModules(outer.activity, outer.releaseKey, outer.releaseSecret);
	}

	@Override
	public void onError(int err, String msg) 
	{
		Whale.initModules(outer.activity, outer.releaseKey, outer.releaseSecret);
	}

}
