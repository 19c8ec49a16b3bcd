package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of a RequestCall. parseNetworkResponse runs on the network thread; the other methods
 * run on the main thread. A failure reaches onErrorOld with the HTTP code (RequestCall.NO_REPLY
 * when no reply came), then onError.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public void onErrorOld(Call call, Exception e, int id, int code) {
    }

    public abstract void onResponse(T response, int id);
}
