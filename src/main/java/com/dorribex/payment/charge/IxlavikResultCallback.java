/*
 * Adapts a two-outcome SDK callback into plugin results. The SDK message is wrapped under the key
 * "data" in an ExtraParams, so success and failure have the same shape and differ only in the OK
 * or ERROR code. A null callback silently drops both outcomes.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.common.params.ExtraParams;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class IxlavikResultCallback extends Ixlavik.IxlavikCallBack {

	final ChargePlugin plugin;
	final PluginCallback callback;

	IxlavikResultCallback(ChargePlugin plugin,PluginCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public void onSucceeded(String msg) {
		if(callback!=null){
			ExtraParams param = new ExtraParams();
			param.put("data", msg);
			PluginResult2 result = new PluginResult2(PluginResult2.PluginResultCode.OK, param);
			callback.onHandlePluginResult(result);
		}
	}

	@Override
	public void onFailed(String msg) {
		if(callback!=null){
			ExtraParams param = new ExtraParams();
			param.put("data", msg);
			PluginResult2 result = new PluginResult2(PluginResult2.PluginResultCode.ERROR, param);
			callback.onHandlePluginResult(result);
		}
	}
}
