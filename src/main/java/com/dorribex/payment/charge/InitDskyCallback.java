package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * The payment SDK's init: once it is done, the joint-operating pay method (if the config names
 * one) is registered with it and the caller gets OK.
 */
final class InitDskyCallback extends Ixlavik.IxlavikInterface {
	final ChargePlugin plugin;
	final PluginCallback callback;

	InitDskyCallback(ChargePlugin plugin, PluginCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public void onSdkInitializeCompleted() {
		plugin.jointOperatingPay(plugin.getApplicationContext());
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK));
		}
	}
}
