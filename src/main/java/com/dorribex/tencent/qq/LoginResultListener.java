/*
 * Second stage of QQ login: receives the result of the Tencent authorization step and, when it is
 * OK and the static TencentUserPlugin.session is set, continues with loginByTencent. Otherwise it
 * closes the host plugin's loading bar, if any, and passes the result on unchanged.
 */
package com.dorribex.tencent.qq;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class LoginResultListener
  implements PluginCallback
{
  final TencentUserPlugin plugin;
  final PluginCallback listener;

  LoginResultListener(TencentUserPlugin plugin, PluginCallback listener)
  {
    this.plugin = plugin;
    this.listener = listener;
  }

  @Override
  public final void onHandlePluginResult(PluginResult2 r)
  {
    if (DebugConfig.DEBUG)
      Log.d("QQSharePlugin", "login result:" + r.toString());
    // The session check is needed as well as the code because session is static and
    // LoginUiListener sets it to null when parsing the login response fails.
    if ((r.getCode() == PluginResult2.PluginResultCode.OK) && (TencentUserPlugin.session != null)) {
      if (DebugConfig.DEBUG)
        Log.d("QQSharePlugin", "login success");
      // On success the caller's listener is not called here; it is handed to loginByTencent
      // instead.
      this.plugin.loginByTencent(TencentUserPlugin.session, this.listener);
    } else {
      if (this.plugin.hostPlugin != null) {
        this.plugin.hostPlugin.closeLoadingBar();
      }
      if (this.listener != null)
        this.listener.onHandlePluginResult(r);
    }
  }
}
