/*
 * Builds, signs and sends the SDK's server calls and hands their results to callbacks. Each public
 * request method copies the caller's params into a RequestParams, wraps it in a GET or POST
 * request class, and pairs it with a callback handler chosen by whether the result type is a
 * Class. BaseRequest.build gathers the params and records them as the signed set. applyHeaders
 * then puts the User-Agent and OAuth header on an Apache request, and build copies those headers
 * into the lingdo HttpRequest that performs the call. parseResult turns a status code and body
 * into a result or a ServerError.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.request.RequestCall;
import com.ixlavik.lingdo.utilities.basic.utils.HttpUtil;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.net.RetryPolicy;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * The SDK's server API. A node is a path under DebugConfig.BASE_URL (or a whole URL); the params
 * go with the common ones (udid, nudid unless flag 0x1000000, app_key, channel_id,
 * sign_version), signed OAuth 1.0 style with the consumer key/secret and, with flag 0x100, the
 * session's access_token/token_secret. The reply is parsed into the given class or type (kept as text for
 * null or String); an HTTP or parse failure reaches ResultCallback.onFail as a ServerError.
 * Results come back on the main thread. Flag bit 0: a 401 is an authorization failure.
 */
public final class ApiClient {
    private static final String TAG = "ApiClient";
    /** Sign with the session's access token as well as the consumer key. */
    public static final int FLAG_TOKEN = 0x100;
    /**
     * Milliseconds, used for both the connect and the read timeout unless a request overrides
     * getTimeout.
     */
    static final long DEFAULT_TIMEOUT = 15000;

    /**
     * Bound to the main looper, so anything posted here runs on the main thread.
     */
    public static final Handler callbackHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached pool: threads are made on demand and reused when idle; AccountSession.loadData shares
     * it.
     */
    private static final Executor executor = Executors.newCachedThreadPool();
    /**
     * One Gson for all parsing; Gson instances can be shared between threads.
     */
    private static final Gson gson = new Gson();

    private ApiClient() {
    }

    public static Executor getExecutor() {
        return executor;
    }

    /**
     * True once the session has its context and device ids (AccountSession.loadData).
     */
    public static boolean isReady() {
        // Uses the context-less getInstance, so it never attaches a context itself; it is true
        // only after a context was attached elsewhere and a nudid value exists.
        AccountSession session = AccountSession.getInstance();
        return session.getContext() != null && session.getNudid() != null;
    }

    public static void request(String method, String node, Map<String, ?> params, int flags, Object resultType, ResultCallback callback) {
        RequestParams rp = newParams(node, params, flags);
        Callback handler;
        // A null or Class result type uses the ParsedCallbackA pair; any other type, such as a
        // parameterized Type, uses the ParsedCallbackB pair.
        if (resultType == null || resultType instanceof Class) {
            handler = new ParsedCallbackA(new ApiRequestE(resultType, flags, callback));
        } else {
            handler = new ParsedCallbackB(new ApiRequestF(resultType, flags, callback));
        }
        // Any method name other than GET (case-insensitive) sends a POST.
        send(isGet(method) ? new GetRequestA(rp) : new PostRequestA(rp), handler);
    }

    /**
     * As request, with its own timeout (ms).
     */
    public static void request(String method, String node, Map<String, ?> params, int flags, Object resultType, long timeout, ResultCallback callback) {
        RequestParams rp = newParams(node, params, flags);
        rp.timeout = timeout;
        rp.useCustomTimeout = true;
        Callback handler;
        if (resultType == null || resultType instanceof Class) {
            handler = new PostingCallback(new ApiRequestA(resultType, callback));
        } else {
            handler = new PostingCallbackB(new ApiRequestB(resultType, callback));
        }
        // This overload pairs GetRequestC or FormRequest with the PostingCallback handlers, unlike
        // the variant without a timeout.
        send(isGet(method) ? new GetRequestC(rp) : new FormRequest(rp), handler);
    }

    /**
     * The reply's text, unparsed.
     */
    public static void requestRaw(String method, String node, Map<String, ?> params, int flags, ResultCallback callback) {
        RequestParams rp = newParams(node, params, flags);
        // There is no result type here: the reply text reaches the callback through GsonCallback
        // and CallbackHolder.
        send(isGet(method) ? new GetRequestB(rp) : new PostRequestB(rp), new GsonCallback(new CallbackHolder(callback)));
    }

    /**
     * As requestRaw, with the caller's own lingdo Callback taking the reply (on the main thread).
     */
    public static void request(String method, String node, Map<String, ?> params, int flags, Callback handler) {
        RequestParams rp = newParams(node, params, flags);
        send(isGet(method) ? new GetRequestB(rp) : new PostRequestB(rp), handler);
    }

    private static boolean isGet(String method) {
        return "GET".equalsIgnoreCase(method);
    }

    private static RequestParams newParams(String node, Map<String, ?> params, int flags) {
        RequestParams rp = new RequestParams();
        rp.url = node;
        rp.flags = flags;
        // Copied, so changes the caller makes to its map after this call do not reach the request;
        // a null map becomes an empty one.
        rp.paramMap = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        return rp;
    }

    private static void send(BaseRequest request, final Callback handler) {
        try {
            // build signs at this moment, so the OAuth timestamp and nonce are taken when the
            // request is sent.
            request.build().execute(handler);
        } catch (final RuntimeException e) {
            // e.g. a URL OkHttp can't take: a failure without a reply, on the main thread
            Log.e(TAG, "bad request " + request.getUrl(), e);
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted rather than called directly, so a request that could not even be
                    // built still reports on the main thread, as a real reply would.
                    handler.onErrorOld(null, e, 0, -1);
                }
            });
        }
    }

    /**
     * The reply parsed into type: a ServerError for a code outside 2xx or a body that does not
     * parse, the text itself for a null or String type.
     */
    public static Object parseResult(int code, String body, Object type) {
        // Status is checked first: e.g. 404 gives ServerError(404, body) whatever the type.
        if (code < 200 || code >= 300) {
            return new ServerError(code, body);
        }
        // Text types return the body unchanged, even when it is empty.
        if (type == null || type == String.class) {
            return body;
        }
        if (TextUtils.isEmpty(body)) {
            return ServerErrors.EMPTY_RESULT;
        }
        try {
            // The cast lets one call take either a Class or a generic Type. A body that Gson maps
            // to null becomes EMPTY_RESULT, just as an empty one does.
            Object result = gson.fromJson(body, (Type) type);
            return result != null ? result : ServerErrors.EMPTY_RESULT;
        } catch (RuntimeException e) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "can't parse " + body, e);
            }
            return new ServerError(ServerErrors.PARSE_ERROR, body);
        }
    }

    /**
     * parse and parseResponse are aliases of parseResult.
     */
    public static Object parse(int code, String body, Object type) {
        return parseResult(code, body, type);
    }

    public static Object parseResponse(int code, String body, Object type) {
        return parseResult(code, body, type);
    }

    /**
     * One request's settings, read by the request classes.
     */
    public static class RequestParams {
        public String url;
        public int flags;
        public HashMap<String, Object> paramMap;
        /**
         * Starts empty, never null.
         */
        public HashMap<String, String> headers = new HashMap<String, String>();
        public RetryPolicy retryPolicy;
        public long timeout;
        public boolean useCustomTimeout;
        public byte[] body;
        public String contentType;
        public String encoding;
    }

    /**
     * A request to the server: its URL, params and headers come from the hooks. A GET unless a
     * subclass says otherwise.
     */
    public abstract static class BaseRequest {
        /** The params the OAuth signature covers (set by build before applyHeaders). */
        private Map<String, String> signedParams;

        /**
         * Subclasses supply these hooks; build and params call them each time a request is built.
         */
        protected abstract String getUrl();

        protected abstract int getFlags();

        protected abstract RetryPolicy getRetryPolicy();

        protected abstract HashMap<String, ?> getCommonParams();

        protected abstract String getAppKey();

        protected abstract boolean isSandbox();

        /**
         * build uses this for both the connect and the read timeout.
         */
        protected long getTimeout() {
            return DEFAULT_TIMEOUT;
        }

        /**
         * Classes that POST return true; the value picks both the Apache carrier and the lingdo
         * method in build.
         */
        boolean isPost() {
            return false;
        }

        String fullUrl() {
            String url = getUrl();
            // A node that is already an http or https URL is used as is; otherwise it is appended
            // to BASE_URL, e.g. "oauth/access_token" becomes BASE_URL + "oauth/access_token".
            return url.startsWith("http://") || url.startsWith("https://") ? url : DebugConfig.BASE_URL + url;
        }

        /**
         * The request's params as text: the caller's and device ids, then the common ones.
         */
        Map<String, String> params() {
            // Insertion order is kept here, but the signature sorts its own copy, so this order
            // does not change it.
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (Map.Entry<String, ?> e : getCommonParams().entrySet()) {
                if (e.getKey() != null) {
                    // Null keys are dropped and null values are sent as empty text.
                    params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
            AccountSession session = AccountSession.getInstance();
            // These three fill in only what the common params left out, and only when the value is
            // not null; sandbox, below, is always set in sandbox mode.
            putIfAbsent(params, "app_key", getAppKey());
            putIfAbsent(params, "channel_id", session.getChannelId());
            putIfAbsent(params, "sign_version", "0");
            if (isSandbox()) {
                params.put("sandbox", "1");
            }
            return params;
        }

        private static void putIfAbsent(Map<String, String> params, String key, String value) {
            if (value != null && !params.containsKey(key)) {
                params.put(key, value);
            }
        }

        /**
         * The User-Agent and the OAuth authorization.
         */
        protected void applyHeaders(HttpClient client, HttpUriRequest request) {
            AccountSession session = AccountSession.getInstance();
            // No User-Agent header is set when the session has no user_agent.
            String agent = session.getValue("user_agent");
            if (agent != null) {
                request.setHeader("User-Agent", agent);
            }
            String consumerKey = session.getConsumerKey();
            // Without a consumer key, the request goes out with no Authorization header at all.
            if (consumerKey != null) {
                // Bit 0x100 of the flags: e.g. flags 0x101 sign with the session's access_token
                // and token_secret, while flags 0x1 sign with the consumer key alone.
                boolean withToken = (getFlags() & FLAG_TOKEN) != 0;
                // The signature covers signedParams, so they must be set before this call; when
                // they are null, it covers only the oauth fields.
                request.setHeader("Authorization", OAuth.header(request.getMethod(), fullUrl(), signedParams, consumerKey,
                        session.getConsumerSecret(), withToken ? session.getValue("access_token") : null,
                        withToken ? session.getValue("token_secret") : null));
            }
        }

        RequestCall build() {
            String url = fullUrl();
            Map<String, String> params = params();
            // Must come before applyHeaders, which signs exactly these params.
            signedParams = params;
            // The Apache request only collects the headers from applyHeaders; the call itself goes
            // through the lingdo HttpRequest below, which gets the same URL and the same params
            // that were signed.
            HttpUriRequest carrier = isPost() ? new HttpPost(url) : new HttpGet(url);
            applyHeaders(null, carrier);
            HttpRequest http = HttpRequest.convert(url, new HashMap<String, Object>(params));
            http.method(isPost() ? HttpRequest.Method.POST : HttpRequest.Method.GET);
            for (Header header : carrier.getAllHeaders()) {
                http.addHeader(header.getName(), header.getValue());
            }
            // Narrowed to int for the lingdo setters; 15000 fits easily.
            int timeout = (int) getTimeout();
            http.connTimeOut(timeout).readTimeOut(timeout);
            return http.build();
        }
    }

    /**
     * Adds nothing: isPost stays false, so build sends a GET.
     */
    public abstract static class BaseGetRequest extends BaseRequest {
    }

    /**
     * A POST: the params as a form, or, when getBodyBytes() gives a body, that body (of
     * getContentType()) with the params in the URL.
     */
    public abstract static class BasePostRequest extends BaseRequest {
        protected String getEncoding() {
            return "UTF-8";
        }

        protected abstract byte[] getBodyBytes();

        protected abstract String getContentType();

        @Override
        boolean isPost() {
            return true;
        }

        @Override
        RequestCall build() {
            // No body means an ordinary form POST through BaseRequest.build.
            byte[] body = getBodyBytes();
            if (body == null) {
                return super.build();
            }
            Map<String, String> params = params();
            ((BaseRequest) this).signedParams = params;
            // Here the params travel in the query string, since the body is taken; the signature
            // base drops the query and signs them from signedParams instead.
            String url = HttpUtil.appendUrlParams(fullUrl(), params);
            HttpPost carrier = new HttpPost(url);
            applyHeaders(null, carrier);
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (Header header : carrier.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
            }
            // A null content type falls back to application/octet-stream.
            String type = getContentType() != null ? getContentType() : "application/octet-stream";
            RequestCall call = new RequestCall(new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse(type), body)), headers, null, 0);
            // Passes getTimeout without the int narrowing that BaseRequest.build applies.
            return call.connTimeOut(getTimeout()).readTimeOut(getTimeout());
        }
    }

    /**
     * A form POST.
     */
    public abstract static class BaseFormRequest extends BaseRequest {
        @Override
        boolean isPost() {
            return true;
        }
    }

    /**
     * OAuth 1.0 HMAC-SHA1 authorization header.
     */
    static final class OAuth {
        static String header(String method, String url, Map<String, String> params, String consumerKey,
                             String consumerSecret, String token, String tokenSecret) {
            // Sorted map: the header lists its fields in key order, and the base string below also
            // needs sorted keys.
            TreeMap<String, String> oauth = new TreeMap<String, String>();
            oauth.put("oauth_consumer_key", consumerKey);
            // A random UUID without dashes, 32 hex characters, serves as the nonce.
            oauth.put("oauth_nonce", UUID.randomUUID().toString().replace("-", ""));
            oauth.put("oauth_signature_method", "HMAC-SHA1");
            // Seconds since the epoch, as OAuth 1.0 expects.
            oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            oauth.put("oauth_version", "1.0");
            if (token != null) {
                oauth.put("oauth_token", token);
            }
            // The oauth fields and the request params are merged and sorted together for the base
            // string; only the oauth fields go into the header.
            TreeMap<String, String> all = new TreeMap<String, String>(oauth);
            if (params != null) {
                all.putAll(params);
            }
            StringBuilder normalized = new StringBuilder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                // Each key and value is encoded and joined as key=value with & between pairs, e.g.
                // {b: "x y", a: "1"} gives a=1&b=x%20y.
                normalized.append(normalized.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
            int query = url.indexOf('?');
            String base = method + "&" + encode(query < 0 ? url : url.substring(0, query)) + "&" + encode(normalized.toString());
            // The signing key is both secrets, encoded and joined by &; with no token the token
            // part is empty, e.g. secret "abc" gives "abc&".
            String key = encode(consumerSecret) + "&" + encode(tokenSecret);
            oauth.put("oauth_signature", sign(key, base));
            StringBuilder header = new StringBuilder("OAuth ");
            for (Map.Entry<String, String> e : oauth.entrySet()) {
                // "OAuth " is six characters long, so the first field goes in without a leading
                // comma.
                header.append(header.length() == 6 ? "" : ", ").append(encode(e.getKey())).append("=\"").append(encode(e.getValue())).append('"');
            }
            return header.toString();
        }

        static String encode(String s) {
            try {
                // URLEncoder does form encoding; these replacements turn it into the percent
                // encoding that OAuth signs with, e.g. "a b*~" becomes a+b*%7E and then a%20b%2A~.
                // Null is encoded as empty text.
                return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static String sign(String key, String base) {
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
                // The HMAC-SHA1 digest is returned as Base64 on a single line.
                return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
