package com.ixlavik.android.frame.methodcontrol;

import android.text.TextUtils;

import com.ixlavik.lib.internal.IxlavikCache;

/**
 * 可切换支付方式（pay type 4）的道具：配置 twice_products，逗号分隔的道具标识
 */
public class PayTypeChecker {
	private static final PayTypeChecker instance = new PayTypeChecker();

	public static PayTypeChecker getInstance() {
		return instance;
	}

	public boolean matches(String productId) {
		String list = IxlavikCache.get().getConfig("twice_products");
		if (TextUtils.isEmpty(list) || productId == null) {
			return false;
		}
		for (String id : list.split(",")) {
			if (productId.equals(id.trim())) {
				return true;
			}
		}
		return false;
	}
}
