/*
 * Builds a User-Agent string once a request succeeds, stores it in the session and notifies the
 * listener. onSuccess takes the returned string as the udid field of the agent. It then writes
 * three session values: the constructor's udid under "udid", the returned value under "nudid" and
 * the agent under "user_agent". It saves the session and only then calls ResultListener.onSuccess,
 * so the listener sees values that are already saved.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.util.Log;

import com.s1.lib.callback.ResultListener;
import com.s1.lib.callback.SuccessCallback;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.util.DeviceInfo;

import java.net.URLEncoder;

/**
 * 请求动态UA的成功回调
 * */
final class UserAgentCallback implements SuccessCallback {
	// skynet 缓存类
	final AccountSession cache;
	// 上下文
	final Context context;
	// udid
	final String udid;
	// 回调方法
	final ResultListener callback;

	/**
	 * None of the arguments are checked; cache, context and callback are dereferenced later in
	 * onSuccess.
	 */
	UserAgentCallback(AccountSession cache, Context context, String udid,
			ResultListener callback) {
		this.cache = cache;
		this.context = context;
		this.udid = udid;
		this.callback = callback;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(String result) {
        String msg1 = "第二步------";
        if (DebugConfig.DEBUG && msg1 != null) {
            Log.d("SkynetCache", msg1.toString());
        }
		// 256 is only the starting capacity; the builder grows if the agent is longer.
		StringBuilder agent = new StringBuilder(256);
		// Fields are key:value pairs separated by semicolons inside parentheses after a fixed
		// prefix; network_type stays empty, and platform is "1" followed directly by
		// getPlatformSuffix.
		agent.append("SkyNet/2.0(android:")
				.append(android.os.Build.VERSION.RELEASE).append(";channel:")
				.append(this.cache.getChannel()).append(";udid:").append(result)
				.append(";app_version:")
				.append(DeviceInfo.getAppVersion(this.context)).append(";package:")
				.append(this.context.getPackageName())
				.append(";sdk_version:").append(this.cache.getSdkVersion())
				.append(";network_type:;game_version:")
				.append(this.cache.getValue("game_version")).append(";sim_type:")
				.append(DeviceInfo.getSimType(this.context)).append(";platform:")
				.append("1")
				.append(DeviceInfo.getPlatformSuffix(this.context))
				.append(";imei:")
				.append(DeviceInfo.getImei(this.context))
				.append(";device_brand:")
				.append(android.os.Build.BRAND).append(";device_model:")
				.append(android.os.Build.MODEL).append(";resolution:")
				.append(DeviceInfo.getResolution(this.context)).append(";lang:")
				.append(com.s1.lib.util.LanguageUtil.getLanguage())
				.append(";cpu_freq:")
				.append(DeviceInfo.getCpuFrequency())
				.append(";game_name:")

				.append(
						URLEncoder
								.encode(DeviceInfo
										.getGameName(this.context)))
				.append(";encoded:").append("true").append(")");

		// The full agent string is logged only in debug builds.
		if (DebugConfig.DEBUG)
			Log.i("SkynetCache", "User-Agent:" + agent.toString());
        String msg = "第三步------" + agent.toString();
        if (DebugConfig.DEBUG && msg != null) {
            Log.d("SkynetCache", msg.toString());
        }
		// udid
		this.cache.putValue("udid", udid);
		// nudid
		this.cache.putValue("nudid", result);
		// 动态UA
		this.cache.putValue("user_agent", agent.toString());
        // Saved after all three values are put, so they are written together before the listener
        // is called.
        this.cache.save();
		// 回调
		this.callback.onSuccess();
	}
}
