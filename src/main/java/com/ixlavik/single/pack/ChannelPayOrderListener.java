/*
 * Wraps a PayResultListener so that it hears every order and payment notice first. After a payment
 * whose code is 0, it asks the ChargeListener for the product price and passes the answer to
 * ChannelPayPriceCallback.
 */
package com.ixlavik.single.pack;

import android.app.Activity;

import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.ChargeListener;
import com.s1.lib.plugin.PluginCallback;

class ChannelPayOrderListener extends PayOrderListener 
{
	final PayResultListener listener;
	
	final ChargeListener link;
	
	final Activity activity;
	 
	ChannelPayOrderListener(PayResultListener l, ChargeListener c,Activity a)
	{
		listener = l;
		link = c;
		activity = a;
	}
	
	/**
	 * The cast requires the wrapped listener to be a PayOrderListener; any other PayResultListener
	 * throws ClassCastException here.
	 */
	@Override
	public final void onCreateOrder(PayResult result) {
		((PayOrderListener) listener).onCreateOrder(result);	
	}

	@Override
	public final void onPayNotify(PayResult result) {
	
		listener.onPayNotify(result);
		// Only code 0 leads on to the price lookup; other codes end after the listener is
		// notified.
		if (result.code == 0)
		{
			link.getPrice(result.productId, priceCallback(result));
		}

	}

	PluginCallback priceCallback(PayResult result) {
		return new ChannelPayPriceCallback(this, result);
	}

}
