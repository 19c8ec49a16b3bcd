/*
 * Sends the payment listener's result on to the plugin callback, with OK for success and ERROR for
 * failure and the message passed through unchanged. With a null callback the events are silently
 * ignored.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PaymentForwarder7 implements Ixlavik.PaymentListener {

	final ChargePlugin plugin;
	final PluginCallback callback;
	
	PaymentForwarder7(ChargePlugin plugin,PluginCallback callback){
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public void onFail(String msg) {
		if(callback!=null){
			callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, msg));
		}
	}


	@Override
	public void onSuccess(String msg) {
		if(callback!=null){
			callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, msg));
		}
	}
}
