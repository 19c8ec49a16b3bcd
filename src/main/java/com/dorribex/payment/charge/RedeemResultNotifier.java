/*
 * Turns redeem events into plugin results: success sends OK with the SDK's result text, and
 * failure sends ERROR with its error message. When the callback is null, neither event produces a
 * result; the stored plugin reference is not read.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class RedeemResultNotifier implements Ixlavik.RedeemListener {

	final ChargePlugin plugin;
	final PluginCallback callback;
	
	RedeemResultNotifier(ChargePlugin plugin,PluginCallback callback){
		this.plugin =plugin;
		this.callback = callback;
	}
	

	@Override
	public void onRedeemSucceed(String result) {
		if(callback!=null){
			PluginResult2 redeemResult = new PluginResult2(PluginResult2.PluginResultCode.OK, result);
			callback.onHandlePluginResult(redeemResult);
		}
	}

	@Override
	public void onRedeemFail(String errMsg) {
		if(callback!=null){
			PluginResult2 redeemResult = new PluginResult2(PluginResult2.PluginResultCode.ERROR, errMsg);
			callback.onHandlePluginResult(redeemResult);
		}	
	}

}
