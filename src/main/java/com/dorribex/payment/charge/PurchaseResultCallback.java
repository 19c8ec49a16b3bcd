/*
 * Reports a purchase outcome as an ExtraParams payload keyed by "identifier". Failure uses the
 * identifier given at construction, not the SDK's itemId, and adds an "error" entry. Success uses
 * the itemId the SDK passes. A null callback drops both events.
 */
package com.dorribex.payment.charge;

import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.s1.common.params.ExtraParams;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class PurchaseResultCallback implements Ixlavik.PurchaseCallback {

	final ChargePlugin plugin;
	final PluginCallback callback;
	final String identifier;
	
	PurchaseResultCallback(ChargePlugin plugin, PluginCallback callback, String identifier){
		this.plugin = plugin;
		this.callback = callback;
		this.identifier = identifier;
	}
	@Override
	public void onPurchaseFailed(String itemId, String failedMessage) {
		if(callback!=null){
			ExtraParams result = new ExtraParams();
			result.put("identifier", identifier);
			// A null or empty failure message becomes "fail", so consumers always find non-empty
			// error text.
			result.put("error", TextUtils.isEmpty(failedMessage)?"fail":failedMessage);
			PluginResult2 p_result = new PluginResult2(PluginResult2.PluginResultCode.ERROR, result);
			callback.onHandlePluginResult(p_result);	
		}
	}

	@Override
	public void onPurchaseSucceeded(String itemId) {
		if(callback!=null){
			ExtraParams result = new ExtraParams();
			result.put("identifier", itemId);
			PluginResult2 p_result = new PluginResult2(PluginResult2.PluginResultCode.OK, result);
			callback.onHandlePluginResult(p_result);
		}
				
	}

}
