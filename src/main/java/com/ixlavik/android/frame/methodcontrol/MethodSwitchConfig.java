/*
 * Holds per-item switch masks fetched from Paymentprofiles/method_switch, and answers whether a
 * method's flag is set in an item's mask. Until a request succeeds the map is empty, so every
 * check returns false.
 */
package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 支付方式切换开关：服务器 Paymentprofiles/method_switch 回复 {"道具标识":"flag 掩码(十六进制)"}；
 * 道具的掩码含支付方式的 flag 时开启切换
 */
public class MethodSwitchConfig {
	private static final MethodSwitchConfig instance = new MethodSwitchConfig();
	/**
	 * volatile so the object replaced on the request's callback thread is seen by callers of
	 * isSwitchEnabled. A failed request or an unparsable reply keeps the previous map.
	 */
	private volatile JSONObject switches = new JSONObject();

	public static MethodSwitchConfig getInstance() {
		return instance;
	}

	public void request() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("game_id", IxlavikCache.get().get("game_id"));
		RequestExecutor.makeRequestInBackground("GET", "Paymentprofiles/method_switch", params, 1048576, null, new PluginResultHandler() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				if (result.getStatus() == PluginResult.Status.OK) {
					try {
						switches = new JSONObject((String) result.getRawMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public boolean isSwitchEnabled(String identifier, long flag) {
		String mask = switches.optString(identifier, "");
		try {
			// The mask is hex. For example, mask "6" is binary 110, so flags 2 and 4 are on and
			// flag 1 is off. A missing, empty or non-hex mask gives false, as does one beyond the
			// signed long range.
			return !mask.isEmpty() && (Long.parseLong(mask, 16) & flag) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
