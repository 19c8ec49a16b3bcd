package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.internal.IxlavikCache;

/**
 * 微信免密协议查询结果：已签约即为微信极速支付用户（偏好 iswechatfast）
 */
class PayAgreementQueryListener implements Ixlavik.PaymentListener {
	@Override
	public void onSuccess(String data) {
		IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit()
				.putBoolean("iswechatfast", true).commit();
	}

	@Override
	public void onFail(String data) {
		IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit()
				.putBoolean("iswechatfast", false).commit();
	}
}
