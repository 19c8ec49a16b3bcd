package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.lib.bean.PaymentMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 切换支付方式：首选为优先级最高的方式，切换为其次的方式（只有一种时为它自己）
 */
public class MethodSwitchHelper {
	private static List<PaymentMethod> byPriority(List<PaymentMethod> methods) {
		List<PaymentMethod> sorted = new ArrayList<PaymentMethod>(methods);
		Collections.sort(sorted, new SelectMethodComparator());
		return sorted;
	}

	public static int getFirstMethodId(List<PaymentMethod> methods) {
		List<PaymentMethod> sorted = byPriority(methods);
		return sorted.isEmpty() ? -1 : sorted.get(0).methodId;
	}

	public static int getSwitchMethodId(List<PaymentMethod> methods) {
		List<PaymentMethod> sorted = byPriority(methods);
		return sorted.size() > 1 ? sorted.get(1).methodId : getFirstMethodId(methods);
	}
}
