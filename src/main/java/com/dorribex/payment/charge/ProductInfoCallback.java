/*
 * Answers a product-info query on the plugin callback. Success yields OK whose data is
 * product.price exactly as the SDK supplies it, and failure yields ERROR with the message. The
 * callback is not null-checked, so it must be set.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class ProductInfoCallback implements Ixlavik.ProductListener {

	final ChargePlugin plugin;
	final PluginCallback callback;
	
	ProductInfoCallback(ChargePlugin plugin,PluginCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public void onGetProductInfoSuccessed(Ixlavik.Product product) {
		PluginResult2 result = new PluginResult2(PluginResult2.PluginResultCode.OK,product.price);
		this.callback.onHandlePluginResult(result);
	}

	@Override
	public void onGetProductInfoFail(String msg) {
		PluginResult2 result = new PluginResult2(PluginResult2.PluginResultCode.ERROR,msg);
		this.callback.onHandlePluginResult(result);
	}

}
