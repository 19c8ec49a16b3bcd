/*
 * Parses an ApiRequestE reply into owner.resultType, then posts a SuccessRunnable or
 * FailureRunnable to callbackHandler, so parsing runs on the calling thread and delivery on the
 * handler's.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

final class ParsedCallbackA extends CasualGsonStringCallback {
	final ApiRequestE owner;

	ParsedCallbackA(ApiRequestE owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(BasicException e) {
		final Object result = ApiClient.parseResult(e.getCode(), e.getDesc(), owner.resultType);
		// True only for code 401 with bit 1 set in owner.flags; for example, 401 with flags 2
		// gives false.
		final boolean isAuthError = e.getCode() == 401 && (owner.flags & 1) != 0;
		ApiClient.callbackHandler.post(new FailureRunnable(this, isAuthError, result));
	}

	@Override
	public void onSuccess(String respStr) {
		final Object result = ApiClient.parseResult(200, respStr, owner.resultType);
		ApiClient.callbackHandler.post(new SuccessRunnable(this, result));
	}

	@Override
	public void onResponse(Object t, int code) {
		final Object result = ApiClient.parseResult(200, (String) t, owner.resultType);
		ApiClient.callbackHandler.post(new SuccessRunnable(this, result));
	}
}
