/*
 * Deserialises the entire response body into T with Gson, without checking any status field.
 * Failures are reported as BasicException through the abstract onError(BasicException, int). T
 * comes from the subclass's direct generic superclass, resolved in an instance initializer, so
 * instances must be concrete subclasses such as new GsonCallBack<Foo>() {}.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.callback;

import android.text.TextUtils;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import okhttp3.Call;
import okhttp3.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonCallBack<T> extends Callback<T> {
    public static final String TAG = "BasicCallback";

    protected Gson mGson = new Gson();
    public Type mType;
    private long mExpireTime;

    {
        // Runs for both constructors before their bodies; a raw subclass throws RuntimeException
        // here.
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * 基础请求
     */
    public GsonCallBack() {
    }

    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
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
            exception = new BasicException(requestTime, e.getMessage(), null);
        }
        onError(exception, id);
    }

    public abstract void onError(BasicException e, int id);

    /**
     * @param expireTime 过期时间
     */
    public GsonCallBack(long expireTime) {
        this.mExpireTime = expireTime;
    }

    public T parseNetworkResponse(Response response, int id) throws Exception {
        String obj = response.body().string();

        if (TextUtils.isEmpty(obj)) {
            // An empty body is rejected before Gson sees it, with code -10000 and the body
            // attached.
            throw new BasicException(-10000, "服务器返回数据解析错误", obj);
        }

        try {
            T t = mGson.fromJson(obj, mType);
            return t;
        } catch (Exception e) {
            // Any parse error, such as a JSON shape that does not match T, is rewrapped with
            // -10000 and the original message appended.
            throw new BasicException(-10000, "服务器返回数据解析错误:" + e.getMessage(), obj);
        }
    }
}
