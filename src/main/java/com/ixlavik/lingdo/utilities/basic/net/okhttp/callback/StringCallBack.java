/*
 * Returns the response body as raw text and leaves parsing to the subclass. Each error passed to
 * onErrorOld() reaches the abstract onError(BasicException, int) as a BasicException.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.callback;

import android.text.TextUtils;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Response;

import java.lang.reflect.Type;

public abstract class StringCallBack extends Callback<String> {
    public static final String TAG = "BasicCallback";

    protected Gson mGson;
    public Type mType;
    private long mExpireTime;

    /**
     * 基础请求
     */
    public StringCallBack() {
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public void onErrorOld(Call call, Exception e, int id, int requestTime) {
        BasicException exception;
        if (e instanceof BasicException) {
            exception = (BasicException) e;
        } else {
            // Non-BasicException errors keep only their message, paired with requestTime.
            exception = new BasicException(requestTime, e.getMessage(), null);
        }
        onError(exception, id);
    }

    public abstract void onError(BasicException e, int id);

    public String parseNetworkResponse(Response response, int id) throws Exception {
        // The body is read once into a String; an empty body is not delivered but thrown with code
        // -10000.
        String obj = response.body().string();
        if (TextUtils.isEmpty(obj)) {
            throw new BasicException(-10000, "服务器返回数据解析错误", obj);
        }
        return obj;
    }
}
