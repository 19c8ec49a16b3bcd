package com.velbeza.unitywebview;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Helpers of the web dialog: its log lines and the parameters of a URL that a page answers with.
 */
public class Util {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * The decoded query parameters of url.
	 * For example "http://r?status=error&desc=no%20money" gives status "error", desc "no money".
	 */
	public static Bundle parseUrl(String url) {
		Bundle params = new Bundle();
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			params.putString(name, uri.getQueryParameter(name));
		}
		return params;
	}
}
