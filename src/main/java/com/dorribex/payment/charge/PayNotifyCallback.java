/*
 * Receives order-created and purchase-completed events from the SDK for one product and relays
 * them to a PayResultListener as PayResult objects. Order creation is delivered only when the
 * listener also implements PayOrderListener. Purchase completion maps the SDK code to a listener
 * code and, on SDK code 1, also starts a price lookup answered by MarsOrderCallback. The two
 * single-message purchase events do nothing.
 */
package com.dorribex.payment.charge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.config.DebugConfig;

/**
 * 下单与支付结果回调
 * 
 */
final class PayNotifyCallback  implements Ixlavik.OrderCreatedCallback {

	final ChargePlugin plugin;
	final String productId;
	final Activity activity;
	final PayResultListener listener;

	PayNotifyCallback(ChargePlugin plugin,String productId,Activity activity,PayResultListener listener) {
		this.plugin = plugin;
		this.productId = productId;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onOrderCreated(Ixlavik.OrderCreatedCallback.OrderCreatedResult orderCreatedResult) {
		try {
			// The result carries code 0 and the message "orderCreated". The cast below throws
			// ClassCastException when the listener is not a PayOrderListener, and the catch
			// reduces that to a debug log.
			PayResult result = new PayResult(0, "orderCreated", orderCreatedResult.identifier, orderCreatedResult.methodId, 1, orderCreatedResult.orderid, orderCreatedResult.extra, orderCreatedResult.orderCreatedTime);
			PayOrderListener payOrderListener = (PayOrderListener) listener;
			payOrderListener.onCreateOrder(result);
			if (DebugConfig.debug) {
				Log.d(this.plugin.logTag, "PayOrderListener");
			}
		} catch (Exception e) {
			if (DebugConfig.debug) {
				Log.d(this.plugin.logTag, "PayResultListener");
			}
		}
	}

	@Override
	public void onPurchaseCompleted(Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult) {
		// SDK code 1 maps to 0, code 3 to -2, a message equal to "need login" in any letter case
		// to 2000, and anything else to -1. For example, code 2 with "Need Login" gives 2000,
		// while code 3 with that message stays -2 because the code checks come first.
		int code = -1;
		if (purchaseResult.code == 1) 
			code =  0;
		else if(purchaseResult.code == 3) 
				code = -2;
		else if(!TextUtils.isEmpty(purchaseResult.message) && purchaseResult.message.equalsIgnoreCase("need login"))
			code = 2000;
		
		if(purchaseResult.code == 1){
			// MarsOrderCallback later reads this object's activity and plugin. The lookup starts
			// even when no listener is set.
			plugin.getPrice(productId, new MarsOrderCallback(this,purchaseResult));
			code = 0;
		}  
		
		if (listener != null) {
			// The orderid is passed only when the plugin reports an "orderid" member on the SDK
			// result's class; otherwise the shorter PayResult constructor is used.
			if (plugin.isResultHasOrderId(purchaseResult.getClass(), "orderid")) {
				listener.onPayNotify(new PayResult(code, purchaseResult.message, purchaseResult.identifier,purchaseResult.methodId, purchaseResult.methodType,purchaseResult.orderid));
			} else {
				listener.onPayNotify(new PayResult(code, purchaseResult.message, purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType));
			}
		}
	}
	@Override
	public void onPurchaseSucceeded(String msg) {}
	@Override
	public void onPurchaseFailed(String code, String msg) {}
}
