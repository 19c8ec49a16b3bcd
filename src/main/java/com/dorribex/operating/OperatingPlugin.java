package com.dorribex.operating;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorribex.jo.api.OperatingInterface;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;

import java.util.Map;

/**
 * The operating plugin ("operating"): the platform's requests for operating pages, and an H5
 * operating page (the activities box) shown over the game. The page answers as the SDK's H5 pages
 * do, by going to csmobile://...?status=success|error|cancel|exit[&desc=...]: success completes
 * with the answer's query, error fails with desc, cancel and exit (and the back key) return to the
 * game.
 */
public class OperatingPlugin extends Plugin implements OperatingInterface {

    @Override
    protected void onInitialize(Context context) {
    }

    /**
     * GETs the platform node (or full URL) path, signed with the player's token; the reply's text
     * reaches onNotify.
     */
    @Override
    public void get(String path, Map<String, Object> params, final GetListener listener) {
        ApiClient.request("GET", path, params, 257, null, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                listener.onNotify(result);
            }

            @Override
            public void onFail(ServerError error) {
                listener.onError(error.err_code, error.err_detail);
            }
        });
    }

    /**
     * Shows the page at url, with params added to its query.
     */
    @Override
    public void showActivitiesBoxView(final Activity activity, final String url, final Map<String, Object> params,
                                      final ActivitiesBoxListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri.Builder page = Uri.parse(url).buildUpon();
                if (params != null) {
                    for (Map.Entry<String, Object> e : params.entrySet()) {
                        page.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                WebView web = new WebView(activity);
                web.getSettings().setJavaScriptEnabled(true);
                web.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String answer) {
                        if (!answer.startsWith("csmobile://")) {
                            return false;
                        }
                        Uri uri = Uri.parse(answer);
                        String status = uri.getQueryParameter("status");
                        if ("success".equalsIgnoreCase(status)) {
                            listener.onComplete(uri.getEncodedQuery());
                        } else if ("error".equalsIgnoreCase(status)) {
                            String desc = uri.getQueryParameter("desc");
                            listener.onError(-1, desc == null ? "error" : desc);
                        } else if ("cancel".equalsIgnoreCase(status) || "exit".equalsIgnoreCase(status)) {
                            listener.onReturnGame();
                        } else {
                            return true;
                        }
                        dialog.setOnCancelListener(null);
                        dialog.dismiss();
                        return true;
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onReturnGame();
                    }
                });
                dialog.setContentView(web);
                dialog.show();
                web.loadUrl(page.build().toString());
            }
        });
    }
}
