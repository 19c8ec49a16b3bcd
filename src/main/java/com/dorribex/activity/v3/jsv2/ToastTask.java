/*
 * Shows the text as a short toast, in the context of the web view held by the given ConmonJs
 * object.
 */
package com.dorribex.activity.v3.jsv2;

import android.widget.Toast;

/**
 * Shows the page's toast text.
 */
final class ToastTask implements Runnable {
    final ConmonJs js;
    final String content;

    ToastTask(ConmonJs js, String content) {
        this.js = js;
        this.content = content;
    }

    @Override
    public void run() {
        Toast.makeText(js.webView.getContext(), content, Toast.LENGTH_SHORT).show();
    }
}
