package com.dorribex.payment.charge;

import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.s1.common.params.ExtraParams;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;

/**
 * Turns Ixlavik charge-page events into PluginResult2 results for the plugin caller. callback must
 * be non-null because it is used without a check.
 */
final class ChargePageCallback implements Ixlavik.ChargeCallback {

	final PluginCallback callback;
	final ChargePlugin plugin;

	ChargePageCallback(final ChargePlugin plugin, final PluginCallback callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public final void onChargePageFinished() {
		Log.e(plugin.logTag, "onChargePageFinished()");
		// Closing the page is reported as ERROR with no data; only onOrderCreated yields OK.
		callback.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR));
	}

	@Override
	public final void onOrderCreated(String user_allocation, String game_allocation, String result) {
		Log.e(plugin.logTag, "onOrderCreated" + result + ", serverId="+game_allocation+",orderId:"+user_allocation);
		// The SDK gives the order id first and the extra info last; game_allocation goes out as
		// "server_id" and user_allocation as "order_id", matching the log line above.
		ExtraParams ep = new ExtraParams();
		ep.put("extra_info", result);
		ep.put("order_id", user_allocation);
		ep.put("server_id", game_allocation);
		callback.onHandlePluginResult(new PluginResult2(PluginResultCode.OK, ep));
	}
}
