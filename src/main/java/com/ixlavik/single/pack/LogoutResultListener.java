/*
 * Takes logout results. A failure is logged in debug builds and never passed on. A success is
 * forwarded to Whale.notifer.onLoginOut only when a notifier is set.
 */
package com.ixlavik.single.pack;

import android.util.Log;

import com.ixlavik.single.pack.notifier.LogoutListener;
import com.s1.lib.config.DebugConfig;

final class LogoutResultListener implements LogoutListener 
{

	@Override
	public final void onFailed(int resCode, String msg) {
		if (DebugConfig.DEBUG) {
			Log.d(Whale.TAG, "logout onfailed   code: " + resCode + "  args: " + msg);
		}
	}

	@Override
	public final void onSuccess() {
		if (DebugConfig.DEBUG) {
			Log.d(Whale.TAG, "logout success    " + (Whale.notifer == null? "null" : "not null"));
		}
		if (Whale.notifer != null) {
			Whale.notifer.onLoginOut();	
		}
	}
	
}
