package com.zl.bulogame.game.sdk.util;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * async-http's JSON handler, parsing the reply where it arrives. The library parses on a new
 * thread and posts onSuccess after onFinish, while the SDK's handlers read their result in
 * onFinish; here onSuccess and onFailure come first. A failure without a JSON body goes to both
 * failure forms, onFailure(Throwable, String) and onFailure(Throwable, JSONObject) with null:
 * each of the SDK's handlers takes one of them.
 */
public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
		Object json = parse(responseBody);
		if (json instanceof JSONObject) {
			onSuccess(statusCode, headers, (JSONObject) json);
		} else {
			fail(statusCode, headers, new JSONException("Not a JSON object: " + responseBody), responseBody);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		Object json = parse(responseBody);
		if (json instanceof JSONObject) {
			onFailure(statusCode, headers, error, (JSONObject) json);
		} else {
			fail(statusCode, headers, error, responseBody);
		}
	}

	private void fail(int statusCode, Header[] headers, Throwable error, String responseBody) {
		onFailure(error, responseBody);
		onFailure(statusCode, headers, error, (JSONObject) null);
	}

	private Object parse(String responseBody) {
		try {
			return responseBody == null ? null : parseResponse(responseBody);
		} catch (JSONException e) {
			return null;
		}
	}
}
