/*
 * Receives the outcome of a QQ share and relays it to the static TencentUserPlugin.pendingHandler
 * as CANCEL, OK or ERROR. Each callback first deletes the temporary image at
 * TencentUserPlugin.tempImagePath, so the file is removed whatever the outcome. With no pending
 * handler only an error reaches the user, as a toast joining the share_failed string and the SDK
 * message; cancel and completion are then silent.
 */
package com.dorribex.tencent.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginResult2;

final class ShareUiListener
  implements IUiListener
{
  final TencentUserPlugin plugin;

  ShareUiListener(TencentUserPlugin tencentUserPlugin)
  {
    this.plugin = tencentUserPlugin;
  }

  public final void onCancel()
  {
    this.plugin.deleteImageFile(TencentUserPlugin.tempImagePath);
    if (DebugConfig.DEBUG)
      Log.d("QQSharePlugin", "onCancel");
    if (TencentUserPlugin.pendingHandler != null)
      TencentUserPlugin.pendingHandler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.CANCEL, this.plugin.getString("user_cancel")));
  }

  public final void onComplete(Object response)
  {
    this.plugin.deleteImageFile(TencentUserPlugin.tempImagePath);
    if (response != null) {
      if (DebugConfig.DEBUG)
        Log.d("QQSharePlugin", "onComplete: " + response.toString());
    }
    // String.valueOf keeps a null response from throwing; it is reported as the text "null".
    if (TencentUserPlugin.pendingHandler != null)
      TencentUserPlugin.pendingHandler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, String.valueOf(response)));
  }

  public final void onError(UiError error)
  {
    this.plugin.deleteImageFile(TencentUserPlugin.tempImagePath);
    if (DebugConfig.DEBUG)
      Log.d("QQSharePlugin", "onError: " + error.errorMessage);
    if (TencentUserPlugin.pendingHandler != null)
      TencentUserPlugin.pendingHandler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.errorMessage));
    else
      this.plugin.makeToast(this.plugin.getString("share_failed") + error.errorMessage);
  }
}
