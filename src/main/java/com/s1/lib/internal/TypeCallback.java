/*
 * Works like ClassCallback but parses with a reflective Type, which can also describe generic
 * targets such as a parameterized List.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

import java.lang.reflect.Type;

import org.json.JSONObject;

final class TypeCallback extends CasualGsonCallback {
	final Type type;
	final ResultCallback callback;

	TypeCallback(Type type, ResultCallback callback) {
		this.type = type;
		this.callback = callback;
	}

	private void handleJson(JSONObject json) {
		Object result = ApiClient.parseResult(200, json.toString(), type);
		callback.onSuccess(result);
	}

	@Override
	public void onFailure(BasicException e) {
		Object result = ApiClient.parseResult(e.getCode(), e.getDesc(), type);
		// Requires parseResult to return a ServerError for failure input, or this cast throws.
		callback.onFail((ServerError) result);
	}

	@Override
	public void onResponse(Object t, int code) {
		JSONObject json = (JSONObject) t;
		// code is ignored and success parses as 200.
		Object result = ApiClient.parseResult(200, json.toString(), type);
		callback.onSuccess(result);
	}
}
