/*
 * Runs form-encoded HTTP requests on a shared thread pool and turns each response into either a
 * parsed result or a ServerError. makeRequestInBackground hands the work to request. request
 * builds the query or body, prefixes the base URL and throws HttpError for any status other than
 * 200. The background task then maps that error, or any other exception, to a ServerError before
 * sending the outcome to the callback. When IxlavikCache holds an access token, it is sent as the
 * first form field of each request.
 */
package com.ixlavik.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixlavik.lib.config.ConfigInternal;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.FileUtils;
import com.ixlavik.lib.utils.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 计费服务请求：在后台线程向 ConfigInternal.BASE_API_URL + path（path 为完整地址时即向它）发请求。
 * 成功（HTTP 200）时，type 为 null 或 String 给出原文，否则把 JSON 解析成 type；
 * 失败时给出 ServerError（服务器的 {"err_code","err_detail"} 或网络错误 -1）。
 * callback 是 PluginResultHandler（在请求线程上回调）或 RequestCallback（在主线程上回调，
 * 回调中可以操作界面）。
 */
public class RequestExecutor {
    private static final String TAG = "RequestExecutor";
    /**
     * A cached pool reuses idle threads and creates new ones on demand, so concurrent requests
     * don't wait in line behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so that RequestCallback outcomes run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void makeRequestInBackground(final String method, final String path, final HashMap params,
                                               final int flags, final Class<?> type, final Object callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                boolean ok = false;
                try {
                    String body = request(method, path, params);
                    // Parsing happens inside the try, so a body that Gson cannot map to type is
                    // reported as a -1 ServerError, not as a success.
                    result = (type == null || type == String.class) ? body : new Gson().fromJson(body, type);
                    ok = true;
                } catch (HttpError e) {
                    ServerError error;
                    try {
                        // A non-200 body in the server's {err_code, err_detail} shape becomes that
                        // ServerError. If parsing throws or gives null, as an empty body does, the
                        // HTTP status and raw body are used instead; for example, status 502 with
                        // an HTML page gives err_code 502.
                        error = new Gson().fromJson(e.body, ServerError.class);
                    } catch (Exception ignored) {
                        error = null;
                    }
                    result = error != null ? error : new ServerError(e.status, e.body);
                } catch (Exception e) {
                    // Connection, timeout and URL failures end up here with code -1;
                    // String.valueOf turns a null message into the text "null".
                    result = new ServerError(-1, String.valueOf(e.getMessage()));
                }
                // Only the path and the success flag are logged.
                LogUtil.i(TAG, path + " -> " + ok);
                // A PluginResultHandler is called directly on this pool thread; a callback of any
                // other type receives nothing.
                if (callback instanceof PluginResultHandler) {
                    PluginResult pr = new PluginResult(ok ? PluginResult.Status.OK : PluginResult.Status.ERROR, result);
                    ((PluginResultHandler) callback).onHandlePluginResult(pr);
                } else if (callback instanceof RequestCallback) {
                    // Copied into final locals because the posted Runnable cannot capture ok and
                    // result, which are reassigned above.
                    final boolean success = ok;
                    final Object answer = result;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                ((RequestCallback) callback).onSuccess(answer);
                            } else {
                                ((RequestCallback) callback).onFail((ServerError) answer);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the form string, opens the connection and returns the body of a 200 response; every
     * other status throws HttpError carrying the status and the body.
     */
    private static String request(String method, String path, Map<?, ?> params) throws Exception {
        StringBuilder form = new StringBuilder();
        Object token = IxlavikCache.get().get("access_token");
        // The token goes first, and later fields get an '&' only when something comes before them;
        // for example, token abc and {a=1} give access_token=abc&a=1.
        if (token != null) {
            form.append("access_token=").append(URLEncoder.encode(token.toString(), "UTF-8"));
        }
        if (params != null) {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                // Entries with a null value are dropped entirely instead of being sent as empty
                // values.
                if (e.getValue() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        // Any method other than POST, compared case-insensitively, is sent as GET with the form in
        // the query string.
        boolean post = "POST".equalsIgnoreCase(method);
        String base = path.startsWith("http://") || path.startsWith("https://") ? "" : ConfigInternal.BASE_API_URL;
        // For a GET with fields the URL becomes base + path + '?' + form; a POST keeps the form
        // out of the URL.
        String url = base + path + (post || form.length() == 0 ? "" : "?" + form);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Waits up to 10 seconds to connect and 15 seconds between reads before throwing, which
        // surfaces as a -1 ServerError.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        conn.setRequestMethod(post ? "POST" : "GET");
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
        }
        int status = conn.getResponseCode();
        // Statuses of 400 and above are read from the error stream, which can be null, hence the
        // empty-body fallback below.
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        String body = in != null ? FileUtils.readStream(in, "UTF-8") : "";
        conn.disconnect();
        // Only exactly 200 counts as success, so 201 or 204 also take the failure path.
        if (status != 200) {
            throw new HttpError(status, body);
        }
        return body;
    }

    /**
     * Carries a non-200 status and body back to makeRequestInBackground, which then tries to read
     * the body as a ServerError.
     */
    private static class HttpError extends Exception {
        final int status;
        final String body;

        HttpError(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }
}
