/*
 * Forwards a purchase outcome to the plugin callback. Success sends OK with the bare identifier
 * string as data. Failure sends ERROR with a HashMap holding "identifier" and "errorMsg", so
 * consumers must expect a different data type for each code. A null callback drops both.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;
import java.util.Map;

final class PurchaseForwarder  implements Ixlavik.PurchaseCallback {

	final ChargePlugin plugin;
	final PluginCallback callback;
	
	PurchaseForwarder(ChargePlugin plugin,PluginCallback callback){
		this.plugin = plugin;
		this.callback = callback;
	}
	
	@Override
	public void onPurchaseFailed(String identifier, String errorMsg) {
		if(callback!=null){
			Map<String,Object> result = new HashMap<String,Object>();
			result.put("identifier", identifier);
			result.put("errorMsg", errorMsg);
			callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR,result));	
		}
	}

	@Override
	public void onPurchaseSucceeded(String identifier) {
		if(callback!=null){
			callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, identifier));	
		}
	}

}
