package com.dorribex.activity.v3.jsv2;

/**
 * Runs a script in the page (on the WebView's thread).
 */
final class EvaluateScriptTask implements Runnable {
    final WebBaseJs js;
    final String script;

    EvaluateScriptTask(WebBaseJs js, String script) {
        this.js = js;
        this.script = script;
    }

    @Override
    public void run() {
        js.webView.evaluateJavascript(script, null);
    }
}
