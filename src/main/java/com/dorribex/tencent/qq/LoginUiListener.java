/*
 * Handles the outcome of the Tencent login dialog. On completion it passes the raw JSON to the
 * plugin's initOpenidAndToken, parses the same JSON into the static TencentUserPlugin.session,
 * stamps it with the app id and current time, caches its string form, and reports OK with a map of
 * access token, session string and the caller's extra info. That static session is what
 * LoginResultListener checks before continuing. Cancel reports CANCEL with the user_cancel string;
 * error reports ERROR with the SDK message.
 */
package com.dorribex.tencent.qq;

import android.util.Log;

import com.dorribex.tencent.qq.bean.TencentSession;
import com.google.gson.Gson;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.utils.CacheUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

final class LoginUiListener
  implements IUiListener
{
  final TencentUserPlugin plugin;
  final PluginCallback listener;
  final String extraInfo;

  LoginUiListener(TencentUserPlugin plugin, PluginCallback listener, String extraInfo)
  {
    this.plugin = plugin;
    this.listener = listener;
    this.extraInfo = extraInfo;
  }

  public final void onCancel() {
    if (this.listener != null) {
      if (DebugConfig.DEBUG)
        Log.i("QQSharePlugin", "loginListener onCancel handler:" + this.listener);
      String str = this.plugin.getString("user_cancel");
      if (DebugConfig.DEBUG)
        Log.d("QQSharePlugin", "onCancel str:" + str);
      this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.CANCEL, str));
    }
  }

  public final void onComplete(Object values) {
    if (DebugConfig.DEBUG)
      Log.i("QQSharePlugin", "loginListener onComplete:" + values);
    // Runs before parsing and outside the try, so the plugin sees the response even when no
    // session can be built.
    this.plugin.initOpenidAndToken((JSONObject)values);
    try {
      // String.valueOf turns the JSONObject back into JSON text for Gson. For a null value it
      // yields "null", Gson returns null, the next line throws, and the catch leaves session null.
      TencentUserPlugin.session = new Gson().fromJson(String.valueOf(values), TencentSession.class);
      TencentUserPlugin.session.app_id = TencentUserPlugin.appId;
      TencentUserPlugin.session.gotTime = System.currentTimeMillis();
    } catch (Exception e) {
      e.printStackTrace();
      TencentUserPlugin.session = null;
    }
    if (TencentUserPlugin.session != null) {
      CacheUtils.put("KEY_TENCENT_CACHE", TencentUserPlugin.session.toString());
      if (DebugConfig.DEBUG)
        Log.i("QQSharePlugin", "TencentSession:" + TencentUserPlugin.session.toString());
      HashMap result = new HashMap();
      result.put("access_token", TencentUserPlugin.session.access_token);
      result.put("TencentSession", TencentUserPlugin.session.toString());
      result.put("extra_info", this.extraInfo);
      // Set only on the path where a session was built and cached.
      AccountSession.getInstance().set("tencentNeedLogin", "false");
      if (this.listener != null) {
        this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, result));
      }
    } else if (this.listener != null) {
      this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR));
    }
  }

  public final void onError(UiError uiError) {
    // Logged regardless of DebugConfig.DEBUG, unlike the other messages here.
    Log.e("QQSharePlugin", "errorDetail:" + uiError.errorDetail + "  errorMessage:" + uiError.errorMessage);
    if (this.listener != null)
      this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, uiError.errorMessage));
  }
}
