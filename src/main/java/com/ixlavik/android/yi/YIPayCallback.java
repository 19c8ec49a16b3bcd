/*
 * Bestpay PayCallback that turns each outcome into a PluginResult for the handler, with the result
 * map's toString as the message. Success reports OK, while cancel and failure report ERROR. Only
 * cancel also finishes the activity.
 */
package com.ixlavik.android.yi;

import android.app.Activity;

import com.bestpay.billpay.listener.PayCallback;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;

import java.util.Map;

final class YIPayCallback implements PayCallback {
	
	YIPayCallback(YIPayPlugin plugin, PluginResultHandler handler,
			Activity activity) {
		this.plugin = plugin;
		this.handler = handler;
		this.activity = activity;
	}

	final YIPayPlugin plugin;
	final PluginResultHandler handler;
	final Activity activity;

	@Override
	public void payCancel(Map<String, String> result) {
		LogUtil.d(plugin.tag, "pay --->: payCancel:" + result.toString());
		PluginResult pResult = new PluginResult(PluginResult.Status.ERROR,
				result.toString());
		handler.onHandlePluginResult(pResult);
		// Only the cancel path closes the activity; on failure it stays open.
		activity.finish();

	}

	@Override
	public void payFailed(Map<String, String> result, int errorcode,
			String errorMsg) {
		LogUtil.d(plugin.tag, "pay --->: payFailed:" + result.toString()
				+ "  errorcode= " + errorcode + "  errorMsg:" + " " + errorMsg);
		PluginResult pResult = new PluginResult(PluginResult.Status.ERROR,
				result.toString());
		// The error code and message go only to the log; the handler gets just the result map
		// text.
		handler.onHandlePluginResult(pResult);

	}

	@Override
	public void paySuccess(Map<String, String> result) {
		LogUtil.d(plugin.tag, "pay --->: paySuccess:" + result.toString());
		PluginResult pResult = new PluginResult(PluginResult.Status.OK,
				result.toString());
		handler.onHandlePluginResult(pResult);
	}

}
