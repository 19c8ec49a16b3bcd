/*
 * Orders leader methods first, then the rest by priority from high to low. For example, priorities
 * 5 and 9 sort as 9 then 5.
 */
package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.bean.PaymentMethod;

import java.util.Comparator;

/**
 * 收银台中的第三方支付方式：主推方式在前，其余按优先级由高到低
 */
class CashierMethodComparator implements Comparator<PaymentMethod> {
	@Override
	public int compare(PaymentMethod a, PaymentMethod b) {
		if (a.isLeader != b.isLeader) {
			return a.isLeader ? -1 : 1;
		}
		return b.priority - a.priority;
	}
}
