package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

import org.json.JSONObject;

/**
 * 收银台配置请求的回调（ThirdPartPayManager 的 requestShowTimes / requestPayDiscount /
 * requestOnlinePayDetected / requestCashierPlans）
 */
class ShowTimesCallback implements PluginResultHandler {
	/** onlinepay_show_times：{"third_retry","normal_retry","third_streak","normal_streak","auto_select"} */
	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() != PluginResult.Status.OK) {
			return;
		}
		try {
			JSONObject o = new JSONObject((String) result.getRawMessage());
			ThirdPartPayManager.thirdPartRetryLimit = o.optInt("third_retry", ThirdPartPayManager.thirdPartRetryLimit);
			ThirdPartPayManager.normalRetryLimit = o.optInt("normal_retry", ThirdPartPayManager.normalRetryLimit);
			ThirdPartPayManager.thirdPartStreakLimit = o.optInt("third_streak", ThirdPartPayManager.thirdPartStreakLimit);
			ThirdPartPayManager.normalStreakLimit = o.optInt("normal_streak", ThirdPartPayManager.normalStreakLimit);
			ThirdPartPayManager.autoSelectEnabled = o.optBoolean("auto_select", ThirdPartPayManager.autoSelectEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

class PayDiscountCallback implements PluginResultHandler {
	/** pay_discount：[{"product_id","rates":{"方法id":折扣}}] */
	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			ThirdPartPayManager.parseProductRates((String) result.getRawMessage());
		}
	}
}

class OnlinePayDetectedCallback implements PluginResultHandler {
	/** online_pay_detected：{"game_id","paymethod_id"}，服务器记录的上次支付方式 */
	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() != PluginResult.Status.OK) {
			return;
		}
		int methodId = ThirdPartPayManager.parseLastRequest((String) result.getRawMessage());
		if (methodId > 0) {
			ThirdPartPayManager.saveServerMethod(methodId);
		} else {
			ThirdPartPayManager.resetServerMethod();
		}
		ThirdPartPayManager.saveOnlinePayDetectedTime();
	}
}

class CashierPlansCallback implements PluginResultHandler {
	/** cashier_show_plans / alipay_fastpay_manage：{"third_pay_program_config":"0".."5"} */
	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() != PluginResult.Status.OK) {
			return;
		}
		try {
			String value = new JSONObject((String) result.getRawMessage()).optString("third_pay_program_config");
			ThirdPartPayManager.saveThirdPayProgramConfig(value);
			com.ixlavik.lib.internal.IxlavikCache.get().put("third_pay_program_config", value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
