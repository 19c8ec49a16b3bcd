/*
 * Starts the payment SDK with the stored activity, release key and release secret once channel
 * init ends. onSuccess and onFailed make the same call, so a failed channel init never holds back
 * payment init.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.notifier.InitListener;

final class ChannelInitListener implements InitListener 
{
    final Activity activity;
    final String releaseKey;
    final String releaseSecret;

    ChannelInitListener(Activity a, String rk, String rs) {
        activity = a;
        releaseKey = rk;
        releaseSecret = rs;
    }

    @Override
    public final void onSuccess() 
    {
    	Whale.initPaySDK(activity, releaseKey, releaseSecret);
    }

	@Override
	public final void onFailed(int resCode, String msg) 
	{
		Whale.initPaySDK(activity, releaseKey, releaseSecret);
	}
}
