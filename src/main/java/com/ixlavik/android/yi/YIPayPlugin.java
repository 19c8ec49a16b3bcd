/*
 * Bestpay payment plugin. isEnabled checks whether the BestPay class can be loaded. pay turns the
 * flattened payment map into Bestpay order parameters, logs copies of both maps with the merchant
 * key removed, and starts the payment with a YIPayCallback that reports back to the handler.
 */
package com.ixlavik.android.yi;

import android.app.Activity;
import android.content.Context;

import com.bestpay.billpay.BestPay;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class YIPayPlugin extends AbstractPaymentPlugin {
	
	final String tag = YIPayPlugin.class.getSimpleName();

	@Override
	public boolean isEnabled() {

		boolean enabled = false;
		try {
			// Passing false only checks that the class exists, without running its static
			// initializers.
			Class.forName("com.bestpay.billpay.BestPay", false, getClass().getClassLoader());
			enabled = true;
		} catch (ClassNotFoundException e) {
			LogUtil.d(tag, "class not found: com.bestpay.billpay.BestPay");
			e.printStackTrace();
		}

		return enabled;
	}

	@Override
	protected void onInitialize(Context context) {
		LogUtil.d(tag, "onInitialize --->onInitialize()");

	}

	@Override
	public void pay(HashMap<String, Object> payment, PluginResultHandler handler) {
		LogUtil.d(tag, "pay --->YIPayPlugin pay()");

		
		// The payment map must hold an Activity under "context", or the cast throws
		// ClassCastException.
		Activity activity = (Activity) payment.get("context");
		Map<String, String> params = new HashMap<String, String>();
		
		String gamename = (String) payment.get("game.name");
		String goodscode = (String) payment.get("goodCode");
		String goodsname = (String) payment.get("name");
		String merchantid = (String) payment.get("merId");
		String orderamount = String.valueOf(payment.get("price"));
		// Converts the price to an integer count of hundredths, e.g. 12.5 gives "1250"; a missing
		// price becomes "null" and Float.valueOf throws.
		orderamount = String.valueOf((int) (100 * Float.valueOf(orderamount)));
		String key = (String) payment.get("key");
		String orderid = (String) payment.get("order.id");
		
		params.put("GAMENAME", gamename);
		params.put("GOODSCODE", goodscode);
		params.put("GOODSNAME", goodsname);
		// Always orders a single unit.
		params.put("GOODSNUM", "1");
		params.put("MERCHANTID", merchantid);
		params.put("ORDERAMOUNT", orderamount);
		params.put("KEY", key);
		// ATTACH carries the order id.
		params.put("ATTACH", orderid);
		params.put("PAYTYPE", "3");

		// the merchant key stays out of the logs
		Map<String, Object> loggedPayment = new HashMap<String, Object>(payment);
		loggedPayment.remove("key");
		Map<String, String> loggedParams = new HashMap<String, String>(params);
		loggedParams.remove("KEY");
		LogUtil.d(tag, "pay --->: " + loggedPayment.toString());
		LogUtil.d(tag, "pay --->: " + loggedParams.toString());
		
		// The activity goes to the callback as well, so a cancel can finish it.
		BestPay.getInstance().pay(activity, params, new YIPayCallback(this,
				handler, activity));

	}

}
