/*
 * Collects request settings through chained setters that return the concrete builder type.
 * Subclasses turn them into a RequestCall in build.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.builder;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common parts of a request: URL, tag, headers, form params and id.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    public String url;
    public Object tag;
    /**
     * LinkedHashMap keeps insertion order, so headers, query params and form fields go out in the
     * order they were added.
     */
    public Map<String, String> headers = new LinkedHashMap<String, String>();
    public Map<String, String> params = new LinkedHashMap<String, String>();
    /**
     * Defaults to 0 and is handed back to every callback of the call.
     */
    public int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        // Merged, not replaced: repeated calls add keys, and a later value for the same key wins.
        this.headers.putAll(headers);
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params.putAll(params);
        return (T) this;
    }

    public abstract RequestCall build();
}
