/*
 * Adapts a string reply for a ResultCallback in the same way as ClassCallback: success text and
 * failure description both go through ApiClient.parseResult with the stored class first.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

final class ClassResponseCallback extends CasualGsonStringCallback {
	final Class clazz;
	final ResultCallback callback;

	ClassResponseCallback(Class clazz, ResultCallback callback) {
		this.clazz = clazz;
		this.callback = callback;
	}

	@Override
	public void onFailure(BasicException e) {
		Object result = ApiClient.parseResult(e.getCode(), e.getDesc(), clazz);
		callback.onFail((ServerError) result);
	}

	@Override
	public void onSuccess(String respStr) {
		Object result = ApiClient.parseResult(200, respStr, clazz);
		callback.onSuccess(result);
	}

	@Override
	public void onResponse(Object t, int code) {
		// Ignores code and parses as 200, the same as onSuccess.
		Object result = ApiClient.parseResult(200, (String) t, clazz);
		callback.onSuccess(result);
	}
}
