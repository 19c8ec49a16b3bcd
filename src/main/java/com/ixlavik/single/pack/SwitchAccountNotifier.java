/*
 * Adapts a Notifier to a Whale.WhaleCallBack for account switching. onNotify becomes onSucceeded
 * with the same message, and onError becomes onFailed with the same code and message.
 */
package com.ixlavik.single.pack;

import com.ixlavik.single.pack.notifier.Notifier;

final class SwitchAccountNotifier implements Notifier {
	
	final Whale.WhaleCallBack listener;
	
	SwitchAccountNotifier(Whale.WhaleCallBack listener)
	{
		this.listener = listener;
	}
	
	@Override
	public final void onError(int err, String msg) {
		listener.onFailed(err, msg);
	}

	@Override
	public final void onNotify(String msg) {
		listener.onSucceeded(msg);
	}
}
