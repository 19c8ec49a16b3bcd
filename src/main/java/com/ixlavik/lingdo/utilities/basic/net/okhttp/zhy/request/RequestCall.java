package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.utils.L;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request, sent with its own timeouts. A request that gets no reply is sent again up to
 * requestMax times in all. The reply is parsed by the callback on the network thread and the
 * result is delivered on the main thread; an HTTP error code reaches onErrorOld with that code and
 * the body, a request that got no reply with NO_REPLY.
 */
public class RequestCall {
    /** The code of a network failure, the one the s1 callers read as such (ConmonJs). */
    public static final int NO_REPLY = -75124;
    private final Request request;
    private final int id;
    private int requestMax = 1;
    private long connTimeOut;
    private long readTimeOut;

    public RequestCall(Request.Builder builder, Map<String, String> headers, Object tag, int id) {
        for (String key : headers.keySet()) {
            builder.header(key, headers.get(key));
        }
        if (tag != null) {
            builder.tag(tag);
        }
        this.request = builder.build();
        this.id = id;
    }

    public RequestCall setRequestMax(int requestMax) {
        this.requestMax = requestMax;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    private Call buildCall() {
        OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        if (connTimeOut > 0) {
            builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        if (readTimeOut > 0) {
            builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        return builder.build().newCall(request);
    }

    public void execute(final Callback callback) {
        send(callback, 1);
    }

    private void send(final Callback callback, final int attempt) {
        buildCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (attempt < requestMax && !c.isCanceled()) {
                    send(callback, attempt + 1);
                } else {
                    fail(callback, c, e, NO_REPLY);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        String body = response.body() != null ? response.body().string() : null;
                        fail(callback, c, new BasicException(response.code(), body, body), response.code());
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, c, e, response.code());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final Callback callback, final Call c, final Exception e, final int code) {
        L.e("request failed: " + code + " " + e);
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onErrorOld(c, e, id, code);
                callback.onError(c, e, id);
            }
        });
    }
}
