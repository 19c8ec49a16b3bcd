/*
 * Passes raw reply text to the ResultCallback held by a CallbackHolder without parsing it; a
 * failure becomes a ServerError carrying the exception's code and description.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import okhttp3.Response;
import com.s1.lib.config.DebugConfig;

import java.io.IOException;

final class GsonCallback extends CasualGsonStringCallback {
	final CallbackHolder owner;

	GsonCallback(CallbackHolder holder) {
		this.owner = holder;
	}

	@Override
	public String readBody(Response response) throws IOException {
		// string() reads the whole body into memory and consumes it, so the body cannot be read
		// again after this.
		String body = response.body().string();
		if (DebugConfig.DEBUG) {
			Log.e("CasualGsonCallBack", "body:" + body);
		}
		return body;
	}

	@Override
	public void onFailure(BasicException e) {
		ServerError error = new ServerError();
		error.err_code = e.getCode();
		error.err_detail = e.getDesc();
		owner.callback.onFail(error);
	}

	@Override
	public void onSuccess(String respStr) {
		owner.callback.onSuccess(respStr);
	}

	@Override
	public void onResponse(Object t, int code) {
		String body = (String) t;
		owner.callback.onSuccess(body);
	}

	@Override
	public Object parseNetworkResponse(Response response, int code) throws IOException {
		// Returns the body string, which is the type onResponse casts t to.
		return readBody(response);
	}
}
