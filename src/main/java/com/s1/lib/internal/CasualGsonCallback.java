/*
 * Gives the caller a typed object or a BasicException for each HTTP request: the body is parsed
 * with Gson into the subclass's type argument, and errors are wrapped and handed to the abstract
 * onFailure. The target type is read from the runtime class while the fields are set up, so each
 * instance must come from a subclass that names its type argument, such as new
 * CasualGsonCallback<User>() { ... }. Success runs through parseNetworkResponse, failure through
 * onErrorOld. Logging happens only when DebugConfig.DEBUG is set.
 */
package com.s1.lib.internal;

import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import okhttp3.Call;
import okhttp3.Response;
import com.s1.lib.config.DebugConfig;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求，返回json串，封装成实体类 的回调JSON字符串转成实体对象
 */
public abstract class CasualGsonCallback<T> extends Callback<T> {
	protected Gson gson = new Gson();
	/**
	 * Set during construction from getClass(), so it reflects the concrete subclass; a raw
	 * subclass makes resolveResponseType throw and the constructor fail.
	 */
	public Type responseType = resolveResponseType(getClass());
	private long requestId;
	public static final String TAG = "CasualGsonCallBack";

	public CasualGsonCallback() {
	}

	private CasualGsonCallback(long requestId) {
		super();
		this.requestId = requestId;
	}

	@Override
	public void onErrorOld(Call call, Exception e, int id, int code) {
        String msg = "onErrorOld:" + code;
        if (DebugConfig.DEBUG && msg != null) {
            Log.e(TAG, msg.toString());
        }
		BasicException error;
		// A BasicException keeps its own code and message; any other exception is wrapped with the
		// HTTP code passed in, its message and a null body.
		if (e instanceof BasicException) {
			error = (BasicException) e;
		} else {
			error = new BasicException(code, e.getMessage(), null);
		}
		String msg1 = "Code:" + code + " ,error:" + error;
		if (DebugConfig.DEBUG && msg1 != null) {
            Log.e(TAG, msg1.toString());
		}

		onFailure(error);
	}

	@Override
	public void onError(Call call, Exception e, int id) {

	}

	@Override
	public void onResponse(T response, int id) {
        String msg = "onResponse";
        if (DebugConfig.DEBUG && msg != null) {
            Log.e(TAG, msg.toString());
        }
		// 可以不用实现
	}

	@Override
	public T parseNetworkResponse(Response response, int code) throws BasicException,
			IOException {
		// string() reads the whole body into memory and consumes it, so the body cannot be read
		// again afterwards.
		String body = response.body().string();

		String msg = "body:" + body;
		if (DebugConfig.DEBUG && msg != null) {
			Log.e(TAG, msg.toString());
		}
		// A null or empty body is reported with the same -10000 code used for a parse failure,
		// carrying the raw body.
		if (TextUtils.isEmpty(body)) {
			throw new BasicException(-10000,
							"服务器返回数据解析错误",
							body);
		}
		try {
			T t = gson.fromJson(body, responseType);
			return t;
		} catch (Exception e) {
			throw new BasicException(-10000,
							"服务器返回数据解析错误:" + e.getMessage(), body);

		}
	}

	/**
	 * For class X extends CasualGsonCallback<List<String>>, the generic superclass is
	 * CasualGsonCallback<List<String>>, argument [0] is List<String>, and canonicalize turns it
	 * into Gson's own Type form.
	 */
	private static Type resolveResponseType(Class<?> subClass) {
		final Type superClass = subClass.getGenericSuperclass();

		if (superClass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}

		final ParameterizedType parameterized = (ParameterizedType) superClass;

		return $Gson$Types
				.canonicalize(parameterized.getActualTypeArguments()[0]);
	}

	/**
	 * 请求失败
	 * 
	 * @param exception
	 */
	public abstract void onFailure(BasicException exception);

	public final class MethodBinding {
		public Method method;
		public Object target;
	}
}
