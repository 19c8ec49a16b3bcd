/*
 * Records the Alipay agreement query result: success counts as signed and failure as not. It
 * stores the result both as 1 or 0 under the cache key alipay_agreement and as the
 * isAlipayFastUser preference. The data string is ignored.
 */
package com.ixlavik.android.frame.methodcontrol;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.internal.IxlavikCache;

/**
 * 支付宝免密协议查询结果：已签约即为极速支付用户（偏好 isAlipayFastUser，缓存 alipay_agreement）
 */
class AlipayAgreementQueryListener implements Ixlavik.PaymentListener {
	@Override
	public void onSuccess(String data) {
		save(true);
	}

	@Override
	public void onFail(String data) {
		save(false);
	}

	private void save(boolean signed) {
		IxlavikCache.get().put("alipay_agreement", Integer.valueOf(signed ? 1 : 0));
		IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0).edit()
				.putBoolean("isAlipayFastUser", signed).commit();
	}
}
