/*
 * Relays the answer to an exit prompt: a cancel goes straight to the Whale.ExitCallback, while a
 * confirm first calls Whale.onEixt and then either opens showCmExit through the ChargeListener or
 * reports the confirmation to the callback.
 */
package com.ixlavik.single.pack;

import android.app.Activity;
import android.util.Log;

import com.ixlavik.single.pack.notifier.ExitListener;
import com.dorribex.jo.api.ChargeListener;

final class ChannelExitListener implements ExitListener 
{
    final Activity activity;
    final ChargeListener link;
    final Whale.ExitCallback callback;

    ChannelExitListener(Activity a, ChargeListener c, Whale.ExitCallback cb) {
        activity = a;
        link = c;
        callback = cb;
    }

    @Override
    public final void onCanceled() 
    {
        Log.i(Whale.TAG, "onCanceled");
        if (callback != null)
        {
            callback.onExitCanceled();
        }
    }

	@Override
	public final void onConfirmed() {
		Log.i(Whale.TAG, "onConfirmed and showCmExit -- isCMEnabled:"+Whale.isCMEnabled(activity));

		// This runs before the branch, so exit handling happens whether or not the showCmExit
		// screen follows.
		Whale.onEixt(activity);
		// When this is enabled, the callback is not called here; ChinaMobileExitCallback gets this
		// listener instead.
		if(Whale.isCMEnabled(activity)){
			link.showCmExit(activity, new ChinaMobileExitCallback(this));
		}
		else if (callback != null)
			callback.onExitConfirmed();

	
	}
}
