/*
 * Feeds ApiClient.BaseRequest from a shared RequestParams, returning its URL, flags, retry policy,
 * timeout and headers. Sandbox mode and app key are looked up in AccountSession on every call.
 */
package com.s1.lib.internal;

import com.s1.lib.net.RetryPolicy;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

final class GetRequestB extends ApiClient.BaseRequest {
    final ApiClient.RequestParams params;

    GetRequestB(ApiClient.RequestParams mRequestParams) {
        this.params = mRequestParams;
    }

    @Override
    protected final boolean isSandbox() {
        return AccountSession.getInstance().isSandbox();
    }

    @Override
    protected final String getAppKey() {
        return AccountSession.getInstance().getAppKey();
    }

    @Override
    protected final RetryPolicy getRetryPolicy() {
        return params.retryPolicy;
    }

    @Override
    protected final int getFlags() {
        return params.flags;
    }

    @Override
    protected final HashMap<String, ?> getCommonParams() {
        if (params.paramMap == null) {
            params.paramMap = new HashMap();
        }
        // 0x1000000 is the same bit as 16777216 in the other request classes. While it is clear,
        // nudid and udid are added to params.paramMap in place, so the caller sees them and repeat
        // calls just replace them. Set, it leaves the map as is.
        if ((params.flags & 0x1000000) == 0) {
            HashMap map = params.paramMap;
            map.put("nudid", AccountSession.getInstance().getNudid());
            map.put("udid", AccountSession.getInstance().getUdid());
        }
        return params.paramMap;
    }

    @Override
    protected final String getUrl() {
        return params.url;
    }

    @Override
    protected final long getTimeout() {
        // Falls back to the base timeout unless useCustomTimeout is true, whatever timeout holds.
        return params.useCustomTimeout ? params.timeout : super.getTimeout();
    }

    @Override
    protected final void applyHeaders(HttpClient httpclient, HttpUriRequest httpRequest) {
        super.applyHeaders(httpclient, httpRequest);
        // Applied after the base headers; since setHeader replaces a same-named header,
        // params.headers takes precedence. A null headers map is not allowed.
        if (params.headers.size() > 0) {
            for (Iterator iterator = params.headers.keySet().iterator(); iterator.hasNext(); ) {
                String s = (String) iterator.next();
                httpRequest.setHeader(s, (String) params.headers.get(s));
            }
        }
    }
}
