/*
 * Parses a response body as a JSON envelope and returns a typed object, or throws a
 * BasicException. T is read from the subclass's generic superclass at construction. A body is
 * accepted only when its "code" field is 0. Errors reaching onErrorOld() become BasicException and
 * go to the abstract onError(BasicException, int).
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

import org.json.JSONObject;

/**
 * 基础请求回调
 */
public abstract class BasicCallback<T> extends Callback<T> {
    public static final String TAG = "BasicCallback";
    protected Gson mGson = new Gson();
    public Type mType;
    private long mExpireTime;

    {
        // Runs before either constructor's body and uses the runtime class. The callback must
        // therefore be a subclass with a concrete argument, as in new BasicCallback<User>() {}, or
        // construction throws.
        mType = getSuperclassTypeParameter(getClass());
    }

    /**
     * 基础请求
     */
    public BasicCallback() {
    }

    /**
     * @param expireTime 过期时间
     */
    public BasicCallback(long expireTime) {
        this.mExpireTime = expireTime;
    }

    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass has a plain Class as its superclass, so there is no type argument to
        // read.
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
            // Other exception types keep only their message, paired with requestTime.
            exception = new BasicException(requestTime, e.getMessage(), null);
        }
        onError(exception, id);
    }

    public abstract void onError(BasicException e, int id);

    public T parseNetworkResponse(Response response, int id) throws Exception {
        String obj = response.body().string();

        if (TextUtils.isEmpty(obj)) {
            throw new BasicException(-10000, "服务器返回数据解析错误", obj);
        }

        try {
            JSONObject jsBody = null;
            jsBody = new JSONObject(obj);

            Integer code = null;
            if (jsBody != null) {
                if (jsBody.has("code")) {
                    code = jsBody.getInt("code");
                }
            }
            // A missing "code" fails like any non-zero value: for {"code":3,...} the whole body is
            // mapped onto BasicException and thrown. With code 0, the whole body, not a nested
            // field, is mapped to T.
            if (code == null || code != 0) {
                BasicException exception = mGson.fromJson(obj, BasicException.class);
                throw exception;
            } else {
                T entity = mGson.fromJson(obj, mType);
                if (entity == null) {
                    throw new BasicException(-10000, "服务器返回数据解析错误", obj);
                } else {
                    return entity;
                }
            }
        } catch (BasicException ex) {
            // Rethrown as is so the server's own error is not rewrapped by the handler below,
            // which covers malformed JSON or a non-numeric code.
            throw ex;
        } catch (Exception e) {
            throw new BasicException(-10000, "服务器返回数据解析错误:" + e.getMessage(), obj);
        }
    }
}
