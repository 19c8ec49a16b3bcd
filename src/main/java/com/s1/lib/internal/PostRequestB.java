/*
 * Feeds ApiClient.BasePostRequest from a shared RequestParams, giving back its URL, body, content
 * type, encoding, flags, retry policy and headers. Sandbox mode and app key come from the
 * AccountSession singleton each time a getter runs.
 */
package com.s1.lib.internal;

import com.s1.lib.net.RetryPolicy;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

final class PostRequestB extends ApiClient.BasePostRequest {
    final ApiClient.RequestParams params;

    PostRequestB(ApiClient.RequestParams mRequestParams) {
        this.params = mRequestParams;
    }

    @Override
    protected final HashMap<String, ?> getCommonParams() {
        if (params.paramMap == null) {
            params.paramMap = new HashMap();
        }
        // While bit 16777216 is clear, nudid and udid are added to params.paramMap in place, so
        // the map the caller holds gains them and later calls only replace them. When set, the map
        // is left as is, or a new empty one if it was null.
        if ((params.flags & 16777216) == 0) {
            HashMap map = params.paramMap;
            map.put("nudid", AccountSession.getInstance().getNudid());
            map.put("udid", AccountSession.getInstance().getUdid());
        }
        return params.paramMap;
    }

    @Override
    protected final String getUrl() {
        return this.params.url;
    }

    @Override
    protected final String getEncoding() {
        // Uses the base default only when params.encoding is null.
        return this.params.encoding != null ? this.params.encoding : super.getEncoding();
    }

    @Override
    protected final byte[] getBodyBytes() {
        // Hands over params.body itself rather than a copy, so later changes to that array reach
        // the request.
        return this.params.body;
    }

    @Override
    protected final String getContentType() {
        return this.params.contentType;
    }

    @Override
    protected final RetryPolicy getRetryPolicy() {
        return this.params.retryPolicy;
    }

    @Override
    protected final int getFlags() {
        return this.params.flags;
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
    protected final void applyHeaders(HttpClient httpclient, HttpUriRequest httpRequest) {
        super.applyHeaders(httpclient, httpRequest);
        // Applied after the base headers; setHeader replaces any same-named header, so
        // params.headers takes precedence. A null headers map is not allowed.
        if (this.params.headers.size() > 0) {
            for (Iterator iterator = this.params.headers.keySet().iterator(); iterator.hasNext(); ) {
                String s = (String) iterator.next();
                httpRequest.setHeader(s, (String) this.params.headers.get(s));
            }
        }
    }
}
