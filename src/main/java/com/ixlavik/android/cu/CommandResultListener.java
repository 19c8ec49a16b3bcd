/*
 * Turns the JSON reply of a Unicom custom command, the subscription request sent by
 * UnicomPlugin.unicomSubscription, into a PluginResult for the caller's handler. It then tells the
 * plugin to stop its Wf session with a numeric outcome. The listener keeps the plugin and handler
 * it was built with, and each CommandResult call ends with stopwfPlugin.
 */
package com.ixlavik.android.cu;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;
import com.unicom.dcLoader.Utils;

import org.json.JSONException;
import org.json.JSONObject;

final class CommandResultListener implements Utils.UnipayCommandResultListener {
	final PluginResultHandler handler;
	final UnicomPlugin plugin;

	CommandResultListener(UnicomPlugin paramUnicomPlugin, PluginResultHandler paramPluginResultHandler) {
		super();
		plugin = paramUnicomPlugin;
		handler = paramPluginResultHandler;
	}

	@Override
	public final void CommandResult(String json) {
		LogUtil.i("UnicomPlugin", "customCommand = " + json);
		// Outcome code for stopwfPlugin, using the same scheme as the other listeners: 0 success,
		// 1 failure, 2 cancel.
		int payResultFlag = 0;
		try {

			JSONObject localJSONObject = new JSONObject(json);
			// optInt yields 0 when "result" is missing or not numeric, and 0 falls to the default
			// failure case. A missing "msg" gives an empty string.
			int localInt = localJSONObject.optInt("result");
			String localObject = localJSONObject.optString("msg");
			PluginResult.Status localCallbackStatus = null;

			// Example: {"result":3,"msg":"x"} gives CANCEL with message x and flag 2. Any value
			// other than 1, 2 or 3 is treated as an error with flag 1.
			switch (localInt) {
				case 1 :
					localCallbackStatus = PluginResult.Status.OK;
					payResultFlag = 0;
					break;

				case 2 :
					localCallbackStatus = PluginResult.Status.ERROR;
					payResultFlag = 1;
					break;

				case 3 :
					localCallbackStatus = PluginResult.Status.CANCEL;
					payResultFlag = 2;
					break;
				default :
					localCallbackStatus = PluginResult.Status.ERROR;
					payResultFlag = 1;
			}
			PluginResult localPluginResult = new PluginResult(localCallbackStatus, localObject);

			handler.onHandlePluginResult(localPluginResult);
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
			PluginResult localObject = new PluginResult(PluginResult.Status.ERROR,
					"Resolve CommandResult json JSONException ");

			handler.onHandlePluginResult(localObject);
		} catch (Exception localException) {
			localException.printStackTrace();
			PluginResult localObject = new PluginResult(PluginResult.Status.ERROR, "cu subscription unknow error");

			handler.onHandlePluginResult(localObject);
		}
		// Runs after every branch, the exception ones included. It passes true as the last
		// argument, while the single-payment listeners pass false.
		plugin.stopwfPlugin(plugin.payActivity, payResultFlag, plugin.price,true);
	}
}
