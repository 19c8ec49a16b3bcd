/*
 * Converts a completed purchase into a PayResult for the listener, using the same code mapping as
 * the pay-notify flow but without starting any price lookup. The single-message success and
 * failure events are deliberately empty.
 */
package com.dorribex.payment.charge;

import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;

final class PurchaseResultNotifier implements Ixlavik.PurchaseCallback2 {
	
	final ChargePlugin plugin;
	final PayResultListener listener;
	
	PurchaseResultNotifier(ChargePlugin plugin,PayResultListener listener) {
		this.plugin = plugin;
		this.listener = listener;
	}

	@Override
	public void onPurchaseSucceeded(String purchaseId) {
		
	}

	@Override
	public void onPurchaseFailed(String errCode, String msg) {
		
	}
	
	@Override
	public void onPurchaseCompleted(Ixlavik.PurchaseCallback2.PurchaseResult purchaseResult) {
		// Mapping: 1 becomes 0, 3 becomes -2, a "need login" message (ignoring case) becomes 2000,
		// and anything else stays -1. For example, code 5 with message "timeout" reports -1.
		int code = -1;
		if (purchaseResult.code == 1) 
			code =  0;
		else if(purchaseResult.code == 3) 
				code = -2;
		else if(!TextUtils.isEmpty(purchaseResult.message) && purchaseResult.message.equalsIgnoreCase("need login"))
			code = 2000;
		
		if (listener != null) {
			// The six-argument PayResult that includes the orderid is used only when the plugin
			// finds an "orderid" member on the SDK result class.
			if (plugin.isResultHasOrderId(purchaseResult.getClass(), "orderid")) {
			listener.onPayNotify(new PayResult(code, purchaseResult.message, purchaseResult.identifier,purchaseResult.methodId, purchaseResult.methodType,purchaseResult.orderid));
			} else {
				listener.onPayNotify(new PayResult(code, purchaseResult.message, purchaseResult.identifier, purchaseResult.methodId, purchaseResult.methodType));
			}
		}
	}
}
