/*
 * Feeds ApiClient.BaseGetRequest from a shared RequestParams, handing back its URL, flags, retry
 * policy, timeout and headers. Sandbox mode and app key come from the AccountSession singleton at
 * the moment each getter is called.
 */
package com.s1.lib.internal;

import com.s1.lib.net.RetryPolicy;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

final class GetRequestA extends ApiClient.BaseGetRequest {
    final ApiClient.RequestParams params;

    GetRequestA(ApiClient.RequestParams mRequestParams) {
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
        // When bit 16777216 is clear, nudid and udid are put straight into params.paramMap, so the
        // map held by the caller gains these keys and later calls only overwrite them. When the
        // bit is set, the map is returned unchanged, or empty if it was null.
        if ((params.flags & 16777216) == 0) {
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
        // The custom value is used only when useCustomTimeout is true; timeout alone is ignored.
        return params.useCustomTimeout ? params.timeout : super.getTimeout();
    }

    @Override
    protected final void applyHeaders(HttpClient httpclient, HttpUriRequest httpRequest) {
        super.applyHeaders(httpclient, httpRequest);
        // Base headers are set first; setHeader then replaces any base header with the same name,
        // so params.headers overrides. params.headers must be non-null.
        if (params.headers.size() > 0) {
            Iterator iterator = params.headers.keySet().iterator();
            String key;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                httpRequest.setHeader(key, (String) params.headers.get(key));
            }
        }
    }
}
