/*
 * Collects the parts of one HTTP call through chained setters that each return this: URL, headers,
 * form parameters, files, id, tag, method, retry limit and timeouts. build() then turns them into
 * a RequestCall. POST puts parameters and files on a form builder from OkHttpUtils, while GET
 * appends the parameters to the URL. Headers, tag, id, retry limit and timeouts are applied the
 * same way for both methods, so the setters may be called in any order before build().
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp;

import android.text.TextUtils;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.builder.OkHttpRequestBuilder;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.builder.PostFormBuilder;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request.RequestCall;
import com.ixlavik.lingdo.utilities.basic.utils.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Http请求类
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    /**
     * 请求的URL
     */
    private String mUrl;
    /**
     * http消息头
     */
    private Map<String, String> mHeaders;
    /**
     * http请求方法内容
     */
    private Map<String, String> mParams;
    /**
     * 文件请求内容
     */
    private Map<String, File> mFiles;
    /**
     * 请求唯一标示
     */
    private int mId;
    /**
     * 请求标示
     */
    private Object mTag;
    private boolean isNeedCache;

    /**
     * api版本号控制
     */
    private String apiVersion;
    /**
     * 请求重新尝试最大次数
     */
    private int requestMax = 1;

    /**
     * 连接超时时间
     */
    private int connTimeOut = 15000;

    /**
     * 读取超时时间
     */
    private int readTimeOut = 15000;

    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
    private Method method = Method.POST;

    /**
     * 将请求参数转换为请求实体
     * 值为null的参数以空字符串传递
     */
    public static HttpRequest convert(String url, HashMap<String, ?> map) {
        // Null keys are skipped and each non-null value becomes its toString(). For example,
        // {"page": 2, "q": null} yields page=2 and q= (empty). Because the source is a HashMap,
        // the order of these parameters follows its iteration order, not insertion order.
        HttpRequest httpRequest = new HttpRequest(url);

        if (map != null && map.size() > 0) {
            HashMap<String, String> nowMap = new HashMap<String, String>();

            for (String tem : map.keySet()) {
                if (tem != null) {
                    String mapValue = null;
                    if (map.get(tem) == null) {
                        mapValue = "";
                    } else {
                        mapValue = map.get(tem).toString();
                    }
                    if (mapValue instanceof String) {
                        nowMap.put(tem, mapValue);
                    } else {
                        nowMap.put(tem, String.valueOf(mapValue));
                    }
                }
            }
            httpRequest.params(nowMap);
        }
        return httpRequest;
    }

    /**
     * 构造函数
     */
    public HttpRequest(String url) {
        this.mUrl = url;
        this.isNeedCache = true;
        // Linked maps keep insertion order, and build() follows that order when it adds files one
        // by one.
        this.mHeaders = new LinkedHashMap<String, String>();
        this.mParams = new LinkedHashMap<String, String>();
        this.mFiles = new LinkedHashMap<String, File>();
    }

    public HttpRequest ApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    /**
     * 请求方式
     */
    public enum Method {
        GET("GET"), POST("POST");
        private String methodName;

        Method(String methodName) {
            this.methodName = methodName;
        }
    }


    /**
     * A repeated key replaces the earlier file. At build() the part's file name comes from
     * File.getName(), so the File must be non-null by then.
     */
    public HttpRequest addFile(String key, File file) {
        this.mFiles.put(key, file);
        return this;
    }

    public HttpRequest addHeader(String key, String value) {
        this.mHeaders.put(key, value);
        return this;
    }

    public HttpRequest addParam(String key, String param) {
        this.mParams.put(key, param);
        return this;
    }

    public RequestCall build() {
        OkHttpRequestBuilder builder;
        // POST is the field's default. Only the POST branch reads the files map; GET uses just the
        // URL, parameters and headers.
        if (method == Method.POST) {
            PostFormBuilder postFormBuilder = OkHttpUtils.post();
            if (mParams != null && !mParams.isEmpty()) {
                postFormBuilder.params(mParams);
            }
            if (mFiles != null && !mFiles.isEmpty()) {
                for (String key : mFiles.keySet()) {
                    postFormBuilder.addFile(key, mFiles.get(key).getName(), mFiles.get(key));
                }
            }
            builder = postFormBuilder;
        } else {
            builder = OkHttpUtils.get();
            // Reassigns mUrl itself, so after build() getUrl() returns the URL with the query
            // appended.
            mUrl = HttpUtil.appendUrlParams(mUrl, mParams);
        }
        // A null or empty URL is not passed to the builder.
        if (!TextUtils.isEmpty(mUrl)) {
            builder.url(mUrl);
        }
        if (mHeaders != null && !mHeaders.isEmpty()) {
            builder.headers(mHeaders);
        }
        if (mTag != null) {
            builder.tag(mTag);
        }
        // Zero is the field's default, so only a positive id is forwarded; zero or a negative id
        // means no id is set.
        if (mId > 0) {
            builder.id(mId);
        }
        RequestCall call = builder.build();
        // The retry limit and both timeouts are set on the built call rather than on the builder,
        // always from the stored values (defaults 1 and 15000).
        call.setRequestMax(requestMax);
        call.connTimeOut(connTimeOut); //连接的时间
        call.readTimeOut(readTimeOut); //读取时间
        return call;
    }

    /**
     * 设置连接超时时间
     */
    public HttpRequest connTimeOut(int connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Merges into the existing headers: a key already present is overwritten, and a null map
     * throws NullPointerException.
     */
    public HttpRequest headers(Map<String, String> headers) {
        this.mHeaders.putAll(headers);
        return this;
    }

    public HttpRequest id(int id) {
        this.mId = id;
        return this;
    }

    public HttpRequest method(Method method) {
        this.method = method;
        return this;
    }

    /**
     * Merges like headers(), so a key set earlier by addParam() or convert() is replaced.
     */
    public HttpRequest params(Map<String, String> params) {
        this.mParams.putAll(params);
        return this;
    }

    /**
     * 设置读取超时时间
     */
    public HttpRequest readTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /**
     * 设置重新请求最大次数
     */
    public HttpRequest requestMax(int requestMax) {
        this.requestMax = requestMax;
        return this;
    }

    /**
     * Stored as an ordinary header, so a later call or addHeader("Cache-Control", ...) replaces
     * it; a size of 60 gives "public, max-age=60".
     */
    public HttpRequest setCacheHead(long size) {
        addHeader("Cache-Control", "public, max-age=" + size);
        return this;
    }

    public HttpRequest tag(Object tag) {
        this.mTag = tag;
        return this;
    }

    public HttpRequest url(String url) {
        this.mUrl = url;
        return this;
    }
}
