/*
 * Maps the SDK's exit answer onto plugin results: confirm becomes OK and cancel becomes CANCEL,
 * neither with data. A null callback makes both events no-ops, and the plugin field is not read
 * here.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class ExitResultCallback  implements Ixlavik.ExitCallback {

	final ChargePlugin plugin;
	final PluginCallback callback;

	ExitResultCallback(ChargePlugin plugin,PluginCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public void onExitCanceled() {
		if(callback!=null){
			callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.CANCEL));
		}
	}

	@Override
	public void onExitConfirmed() {
		if(callback!=null){
			callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK));
		}	
	}
}
