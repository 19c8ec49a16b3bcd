/*
 * Reports the exit dialog's confirmation to the plugin callback as an OK result with no data.
 * Cancellation is only logged, so the callback never hears of it and a caller must not wait for a
 * result then. The callback must be non-null.
 */
package com.dorribex.payment.charge;

import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class ExitConfirmCallback implements Ixlavik.ExitCallback {

	final ChargePlugin plugin;
	final PluginCallback callback;
	
	ExitConfirmCallback(ChargePlugin plugin,PluginCallback callback){
		this.plugin =plugin;
		this.callback = callback;
	}
	
	@Override
	public void onExitConfirmed() {
		Log.d(this.plugin.logTag, "onExitConfirmed");
		PluginResult2 result = new PluginResult2(PluginResult2.PluginResultCode.OK);
		callback.onHandlePluginResult(result);
	}

	@Override
	public void onExitCanceled() {
		Log.d(this.plugin.logTag, "onExitConfirmed");
	}

}
