/*
 * Hands the raw response body to subclasses as a String instead of parsing it.
 * parseNetworkResponse reads the body through readBody, which rejects empty bodies. The object it
 * returns is then passed to onResponse, which casts it to String and calls onSuccess. Failures go
 * through onErrorOld, which wraps them into a BasicException for the abstract onFailure.
 * Subclasses override onSuccess, whose default only logs.
 */
package com.s1.lib.internal;

import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Response;
import com.s1.lib.config.DebugConfig;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 网络请求，返回String的回调子类实现
 * okhttp 网络请求回调结果字符串
 */
public abstract class CasualGsonStringCallback extends Callback {
	public Type responseType;
	protected Gson gson;
	private long requestId;
	public static final String TAG = "CasualGsonCallBack";

	@Override
	public void onErrorOld(Call call, Exception e, int id, int code) {
        String msg = ("onErrorOld:" + code);
        if (DebugConfig.DEBUG && msg != null) {
            Log.e(TAG, msg.toString());
        }
		BasicException error;
		if (e instanceof BasicException) {
			error = (BasicException) e;
		} else {
			// Only non-BasicException errors are wrapped; they take the HTTP code and the
			// exception's message, with no body.
			error = new BasicException(code, e.getMessage(), null);
		}
		String msg1 = ("Code:" + code + " ,error:" + error);
		if (DebugConfig.DEBUG && msg1 != null) {
            Log.e(TAG, msg1.toString());
		}

		onFailure(error);
	}

	@Override
	public void onError(Call call, Exception e, int id) {

	}

	public String readBody(Response response) throws BasicException,
			IOException {
		// Consumes the body; after this it cannot be read again from the response.
		String body = response.body().string();
        String msg = ("body:" + body);
        if (DebugConfig.DEBUG && msg != null) {
            Log.e(TAG, msg.toString());
        }
		// A null or empty body becomes a BasicException with code -10000, so onSuccess never
		// receives an empty string from this path.
		if (TextUtils.isEmpty(body)) {
			throw new BasicException(-10000,
							"服务器返回数据解析错误",
							body);
		}
		return body;
	}

	public void onSuccess(String result) {
        String msg = ("onResponse");
        if (DebugConfig.DEBUG && msg != null) {
            Log.e(TAG, msg.toString());
        }
	}

	@Override
	public void onResponse(Object response, int id) {
		// The cast holds because parseNetworkResponse returns the String produced by readBody.
		onSuccess((String) response);
	}

	@Override
	public Object parseNetworkResponse(Response response, int id) throws BasicException,
			IOException {
		return readBody(response);
	}

	/**
	 * 请求失败
	 * 
	 * @param exception
	 */
	public abstract void onFailure(BasicException exception);

}
