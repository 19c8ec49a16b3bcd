/*
 * Turns the HTTP response of a RegisterTask into a call on the task's callback. A body that parses
 * to RegisterInfo goes to onSuccess, and a body or failure that parses to a ServerError goes to
 * onFail.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.dorribex.android.noui.bean.RegisterInfo;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.CasualGsonStringCallback;
import com.s1.lib.internal.ServerError;

final class RegisterCallback2 extends CasualGsonStringCallback {
    final RegisterTask owner;

    RegisterCallback2(RegisterTask owner) {
        this.owner = owner;
    }

	@Override
	public void onFailure(BasicException basicException) {
		// Failure bodies are parsed with their HTTP code and reported through onFail.
		Object obj = ApiClient.parse(basicException.getCode(), basicException.getDesc(), null);
		owner.callback.onFail((ServerError) obj);
	}
	
	@Override
	public void onSuccess(String result) {
		Object obj = ApiClient.parse(200, result, RegisterInfo.class);
		// A 200 body can still parse to a ServerError, which is reported as a failure rather than
		// a success.
		if (obj instanceof ServerError) {
			if (DebugConfig.debug) {
				CharSequence  csq = "onf";
				if(DebugConfig.debug && null != csq) {
					String tag = "CasualGsonCallBack";
					Log.d(tag, csq.toString());
				}
			}
			owner.callback.onFail((ServerError) obj);
		} else {
			CharSequence  csq = "account/register response msg:" + obj.toString();
			if(DebugConfig.debug && null != csq) {
				String tag = "CasualGsonCallBack";
				Log.d(tag, csq.toString());
			}
			owner.callback.onSuccess(obj);
		}
	}

	@Override
	public void onResponse(Object data, int id) {
		// String responses reuse the onSuccess parsing path.
		String response = (String) data;
		onSuccess(response);
	}
}
