/*
 * Adapts the SDK's charge callback for a plugin caller: order creation is reported as OK with the
 * order id, server id and extra info, and the charge page finishing is reported as an ERROR with
 * no payload. The plugin is used only for its log tag.
 */
package com.dorribex.payment.charge;

import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.s1.common.params.ExtraParams;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class ChargeOrderForwarder  implements Ixlavik.ChargeCallback {
	
	final ChargePlugin plugin;
	final PluginCallback callback;
	
	ChargeOrderForwarder(ChargePlugin plugin,PluginCallback callback){
		this.plugin = plugin;
		this.callback = callback;
	}
	
	@Override
	public void onChargePageFinished() {
		Log.e(plugin.logTag, "onChargePageFinished()");
		// No flag tracks an earlier onOrderCreated, so both events can reach the callback. The
		// callback is dereferenced without a null check, so a null callback throws here.
		PluginResult2 result = new PluginResult2(PluginResult2.PluginResultCode.ERROR);
		this.callback.onHandlePluginResult(result);
	}

	@Override
	public void onOrderCreated(String orderId, String serverId, String extra_info) {
		Log.e(plugin.logTag,("onOrderCreated"+extra_info+", serverId="+serverId+",orderId:"+orderId));
		// The OK data holds extra_info, order_id and server_id, in the SDK's order (order id
		// first, extra info last); null values are stored as given.
		ExtraParams result = new ExtraParams();
		result.put("extra_info", extra_info);
		result.put("order_id", orderId);
		result.put("server_id", serverId);
		PluginResult2 p_result = new PluginResult2(PluginResult2.PluginResultCode.OK,result);
		this.callback.onHandlePluginResult(p_result);
	}

}
