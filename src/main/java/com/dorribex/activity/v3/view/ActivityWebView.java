/*
 * A full-screen dialog that holds one WebView with JavaScript on. loadUrl shows the dialog before
 * it loads. The back key goes to the WebBaseJs object given to setJsObject; without one, back does
 * nothing, because the dialog is not cancelable.
 */
package com.dorribex.activity.v3.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.dorribex.activity.v3.ui.ActivityPage;

import java.util.Map;

/**
 * An activity page: a WebView with JavaScript over the game, shown when its page is loaded. The
 * back key goes to the page (onKeyDownBack), which ends the page itself.
 */
public class ActivityWebView extends Dialog implements ActivityPage {
    private final WebView webView;
    private WebBaseJs jsObject;

    @SuppressLint("SetJavaScriptEnabled")
    public ActivityWebView(Activity activity) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Back and outside touches can't cancel the dialog, so only close() or the page's own back
        // handling ends it.
        setCancelable(false);
    }

    public WebView getWebView() {
        return webView;
    }

    /** Lays the page over the whole window. */
    public void updateLayout() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setJsObject(WebBaseJs jsObject) {
        this.jsObject = jsObject;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterfaces(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        // Showing first lets a page loaded on a hidden dialog still appear, and a second load
        // reuses the dialog that is already shown.
        if (!isShowing()) {
            show();
        }
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    @Override
    public void onBackPressed() {
        if (jsObject != null) {
            // The page decides what back means and is given this dialog, so it can close it.
            jsObject.onKeyDownBack(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void close() {
        dismiss();
    }
}
