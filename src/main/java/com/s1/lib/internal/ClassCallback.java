/*
 * Adapts a JSON network callback to a ResultCallback by converting each outcome with
 * ApiClient.parseResult and the stored class.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

import org.json.JSONObject;

final class ClassCallback extends CasualGsonCallback {
	final Class clazz;
	final ResultCallback callback;

	ClassCallback(Class clazz, ResultCallback callback) {
		this.clazz = clazz;
		this.callback = callback;
	}

	private void handleJson(JSONObject json) {
		Object result = ApiClient.parseResult(200, json.toString(), clazz);
		callback.onSuccess(result);
	}

	@Override
	public void onFailure(BasicException e) {
		Object result = ApiClient.parseResult(e.getCode(), e.getDesc(), clazz);
		// The cast requires parseResult to return a ServerError for a failure code; any other type
		// throws ClassCastException here.
		callback.onFail((ServerError) result);
	}

	@Override
	public void onResponse(Object t, int code) {
		JSONObject json = (JSONObject) t;
		// The code argument is not used; success always parses as 200.
		Object result = ApiClient.parseResult(200, json.toString(), clazz);
		callback.onSuccess(result);
	}
}
