package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.bean.PaymentMethod;

import java.util.Comparator;

/**
 * 价格列表中的第三方支付方式：优先级高者在前
 */
class SelectMethodComparator implements Comparator<PaymentMethod> {
	@Override
	public int compare(PaymentMethod a, PaymentMethod b) {
		return b.priority - a.priority;
	}
}
