/*
 * Receives the outcome of the older SMS billing flow that UnicomPlugin.pay starts through
 * MultiModePay or CuModifyPay. For each outcome it reports a statistics event, shows a toast and
 * forwards a PluginResult to the handler, then ends the payment by unregistering the plugin's SMS
 * receiver. It writes the plugin's payCanceled and payFailed flags, which unregisterSmsReceiver
 * reads, so the order of steps inside SmsResult matters.
 */
package com.ixlavik.android.cu;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.multimode_billing_sms.ui.MultiModePay;

final class SmsResultListener implements MultiModePay.SMSCallBack {
	final PluginResultHandler handler;
	final UnicomPlugin plugin;

	SmsResultListener(UnicomPlugin paramUnicomPlugin, PluginResultHandler paramPluginResultHandler) {
		super();
		plugin = paramUnicomPlugin;
		handler = paramPluginResultHandler;
	}

	/**
	 * Button clicks from the billing UI are ignored.
	 */
	@Override
	public final void ButtonCLick(int paramInt) {
	}

	@Override
	public final void SmsResult(int paramInt, String paramString) {
		// Closes the progress dialog first, whatever the outcome.
		MultiModePay.getInstance().DismissProgressDialog();

		PluginResult.Status status = null;
		// Codes 1 and 3 count as success and 4 as cancel; anything else is a failure. For example,
		// code 2 sets payFailed and returns ERROR.
		if (1 == paramInt || 3 == paramInt) {
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_SUCCESS, plugin.payMethodId);
			plugin.makeToast(plugin.resourceManager.getString("tips_purchase_ok"));
			status = PluginResult.Status.OK;
		} else if (4 == paramInt) {
			plugin.payCanceled = true;
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_CANCEL, plugin.payMethodId);
			plugin.makeToast(plugin.resourceManager.getString("tips_purchase_canceled"));
			status = PluginResult.Status.CANCEL;
		} else {
			plugin.payFailed = true;
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_FAIL, plugin.payMethodId);
			plugin.makeToast(plugin.resourceManager.getString("tips_purchase_failed"));
			status = PluginResult.Status.ERROR;
		}
		PluginResult pluginResult = null;
		// Only a success carries a payload: the plugin's current smsStatus under the key
		// sms_statue.
		if (status == PluginResult.Status.OK) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("sms_statue", plugin.smsStatus);
			pluginResult = new PluginResult(status, jsonObject);

		} else {
			pluginResult = new PluginResult(status);
		}
		// The handler may be null here, and the receiver is still unregistered in that case.
		if (handler != null) {
			handler.onHandlePluginResult(pluginResult);
		}
		// Must come after the flags are set, because unregisterSmsReceiver skips its timeout
		// report when payCanceled or payFailed is true.
		plugin.unregisterSmsReceiver();
	}

}
