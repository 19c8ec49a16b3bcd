/*
 * Turns the shared builder fields into a GET RequestCall, passing headers, tag and id through.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.builder;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request.RequestCall;
import com.ixlavik.lingdo.utilities.basic.utils.HttpUtil;

import okhttp3.Request;

/**
 * GET: the params are appended to the URL.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        // With null or empty params the URL is used unchanged. Otherwise the params are
        // URL-encoded into its query.
        Request.Builder builder = new Request.Builder().url(HttpUtil.appendUrlParams(url, params)).get();
        return new RequestCall(builder, headers, tag, id);
    }
}
