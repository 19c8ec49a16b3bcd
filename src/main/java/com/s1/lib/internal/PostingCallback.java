/*
 * Parses an ApiRequestA reply into owner.resultType on the calling thread, then posts a
 * PostingSuccessRunnable or PostingFailRunnable to callbackHandler, so the result reaches the
 * listener on that handler's thread.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

final class PostingCallback extends CasualGsonStringCallback {
	final ApiRequestA owner;

	PostingCallback(ApiRequestA owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(BasicException e) {
		final Object result = ApiClient.parseResult(e.getCode(), e.getDesc(), owner.resultType);
		ApiClient.callbackHandler.post(new PostingFailRunnable(this, result));
	}

	@Override
	public void onSuccess(String respStr) {
		final Object result = ApiClient.parseResult(200, respStr, owner.resultType);
		ApiClient.callbackHandler.post(new PostingSuccessRunnable(this, result));
	}

	@Override
	public void onResponse(Object t, int code) {
		// The code argument is not used; the body is parsed as a 200 reply.
		final Object result = ApiClient.parseResult(200, (String) t, owner.resultType);
		ApiClient.callbackHandler.post(new PostingSuccessRunnable(this, result));
	}
}
