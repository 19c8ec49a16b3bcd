/*
 * Base of the JavaScript bridge. It holds the appId and WebView, lets page script call
 * action(String), and answers by building "function(json)" script text that is evaluated through
 * the WebView's post queue. Work that arrives on JavaScript binder threads is moved to the main
 * thread through a Handler on the main looper. onBeforeFirstCall runs once, before the first
 * script is evaluated. Subclasses supply the interface object and its class.
 */
package com.dorribex.activity.v3.jsv2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.s1.lib.config.DebugConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebBaseJs implements IConmonJs {

	private static final String tag = "WebBaseJs";

	/**
	 * 子类可按需覆盖
	 */
	public String getNativeJsInterfaces() {
		return "NativeJsInterfaces";
	}

	/**
	 * 注意 被@JavascriptInterface注解的方法要求最低SDK版本为17
	 */
	@JavascriptInterface
	public void action(String actionUri) {
		String log = ("fun:action actionUri:" + actionUri);
		if (DebugConfig.DEBUG && log != null) {
      Log.i(tag, log.toString());
		}
		postToMain(new ActionTask(this, actionUri));
	}

	public void onKeyDownBack(Dialog pDialog) {
		// Invokes onKeyDownBack({}) in the page.
		callJsFunction("onKeyDownBack", "{}");
	}

	/**
	 * 第一次执行脚本前调用，只会进行一次
	 */
	protected void onBeforeFirstCall() {
	}

	/**
	 * Bound to the main looper, so posted tasks run on the UI thread no matter which thread calls.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	final void postToMain(Runnable pRun) {
		if (pRun != null) {
			handler.post(pRun);
		}
	}

	private void postDelayedTask(Runnable pRun, long pDelayMills) {
		if (pRun != null) {
			handler.postDelayed(pRun, pDelayMills);
		}
	}

	private boolean m_bInited = false;

	private void evaluateScript(String s) {
		// The flag is set even when webView is null, so onBeforeFirstCall still runs only once.
		if (!m_bInited) {
			onBeforeFirstCall();
			m_bInited = true;
		}

		if (webView != null) {
			webView.post(new EvaluateScriptTask(this, s));
		}
	}

	private void callJsFunction(String fun, String json) {
		// Example: fun "cb" with json {"a":1} gives the script cb({"a":1}).
		String msg = String.format(fun + "(%s)", json);
		evaluateScript(msg);
	}

	/**
	 * True when the value's string form parses as a JSON array.
	 */
	private static boolean isJsonArray(Object obj) {
		boolean bIs = false;
		try {
			@SuppressWarnings("unused")
			JSONArray jsonO = new JSONArray(String.valueOf(obj));
			bIs = true;
		} catch (Exception e) {
		}
		return bIs;
	}

	protected int appId;
	protected WebView webView;

	public WebBaseJs(int _appId, WebView _webView) {
		this.appId = _appId;
		this.webView = _webView;
	}

	private int getAppId() {
		return appId;
	}

	private WebView getWebView() {
		return webView;
	}

	protected final HashMap<String, Object> parseJsonToMap(String json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Both branches store the value as is, so nested arrays stay JSONArray and nested
				// objects stay JSONObject.
				if (isJsonArray(jsonObject.get(key))) {
					map.put(key, jsonObject.get(key));
				} else {
					map.put(key, jsonObject.get(key));
				}
			}
		} catch (JSONException err) {
			err.printStackTrace();
			// Malformed JSON gives null, not an empty map.
			map = null;
		}
		return map;
	}

	/**
	 * Does nothing when the "callback" entry is missing or empty; postData must not be null.
	 */
	public void onJsCallBack(Map<String, Object> postData, final String jsonData) {
		Object obj = postData.get("callback");
		if (obj != null) {
			String callBack = String.valueOf(obj);
			if (!TextUtils.isEmpty(callBack)) {
				callJsFunction(callBack, jsonData);
			}
		}
	}

	protected abstract Class<?> getJsClass();

	protected abstract Object getJsInterface();
}
