/*
 * Parses the synchronous result string of an Alipay payment into its resultStatus, memo and result
 * parts. The constructor removes every brace, then cuts out each field with substringBetween,
 * using the next field's label as the end marker, and logs the three values. parseFields repeats
 * the same steps on rawResult.
 */
package com.ixlavik.android.alipay;

import android.text.TextUtils;

import com.ixlavik.lib.utils.LogUtil;

import org.json.JSONObject;

/**
 * 支付宝-同步返回参数解析
 */
public final class PayResult {
	
	public static final String LOG_TAG = "Result";

	String resultStatus = null; // 支付结果
	String memo = null; // 提示信息
	String result = null;

	public String rawResult;

	/**
	 * An empty or null input leaves every field null, rawResult included. Example:
	 * resultStatus={A};memo={B};result={C} becomes resultStatus=A;memo=B;result=C, which yields A,
	 * B and C.
	 */
	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;
		this.rawResult = rawResult;
		try {
			String tmpString = rawResult;
			tmpString = tmpString.replace("{", "");
			tmpString = tmpString.replace("}", "");
			resultStatus = substringBetween(tmpString, "resultStatus=", ";memo");
			memo = substringBetween(tmpString, "memo=", ";result");
			result = substringBetween(tmpString, "result=", null);
			
			LogUtil.d(LOG_TAG, "===>resultStatus="+resultStatus);
			LogUtil.d(LOG_TAG, "===>memo="+memo);
			LogUtil.d(LOG_TAG, "===>result="+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提取memo字段
	 */
	private String extractMemo() {
		String tmpString = rawResult.replace("{", ""); 
		tmpString = tmpString.replace("}", "");
		String memo = substringBetween(tmpString, "memo=", ";result");
		return memo;
	}

	/**
	 * 获取两个字串间的字串。
	 */
	private static String substringBetween(String raw, String open, String close) {
		// A missing open marker gives -1, so the cut starts at open.length()-1. A missing close
		// marker makes substring throw, and the whole raw string is returned instead.
		int loc1 = raw.indexOf(open);
		int len = open.length();
		try {
			if (close != null) {
				return raw.substring(loc1 + len, raw.indexOf(close));
			} else {
				return raw.substring(loc1 + len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return raw;
	}

	/**
	 * 将传入的支付宝返回的数据拆分成key-value对并返回
	 */
	private static JSONObject parseKeyValues(String result, String splitStr) {
		JSONObject jResult = new JSONObject();
		try {
			// splitStr is a regular expression, as String.split requires.
			String[] keyValues = result.split(splitStr);
			for (int i = 0; i < keyValues.length; i++) {
				String[] query = keyValues[i].split("=");
				// The value is everything after the first '=', so a=b=c stores key a with value
				// b=c. A piece without '=' throws, which ends parsing and keeps only the pairs
				// collected so far.
				jResult.put(query[0], keyValues[i].substring(query[0].length() + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jResult;
	}
	
	
	private void parseFields() {
		try {
			String tmpString = rawResult.replace("{", "");
			tmpString = tmpString.replace("}", "");
			resultStatus = substringBetween(tmpString, "resultStatus=", ";memo");
			memo = substringBetween(tmpString, "memo=", ";result");
			this.result = substringBetween(tmpString, "result=", null);
			LogUtil.d(LOG_TAG, "===>resultStatus=" + resultStatus);
			LogUtil.d(LOG_TAG, "===>memo=" + memo);
			LogUtil.d(LOG_TAG, "===>result=" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
