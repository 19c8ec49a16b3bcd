package com.velbeza.unitywebview;

import android.os.Bundle;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Helpers of the web dialog: its log lines and the parameters of a URL that a page answers with.
 */
public class Util {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * The decoded query parameters of url; a URL that can't be parsed gives an empty Bundle.
	 * For example "http://r?status=error&desc=no%20money" gives status "error", desc "no money".
	 */
	public static Bundle parseUrl(String url) {
		Bundle params = new Bundle();
		try {
			String query = new URL(url).getQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					if (pair.length() > 0) {
						params.putString(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
								eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}
}
