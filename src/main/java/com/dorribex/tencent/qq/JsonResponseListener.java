/*
 * Turns the three Tencent UI callbacks into PluginResult2 reports for one caller handler.
 * Completion sends OK with the response JSON as text, error sends ERROR with the UiError as text,
 * and cancel sends a bare ERROR. The plugin field is kept but unused by these methods.
 */
package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class JsonResponseListener
  implements IUiListener
{
  final TencentUserPlugin plugin;
  final PluginCallback listener;

  JsonResponseListener(TencentUserPlugin tencentUserPlugin, PluginCallback handler)
  {
    this.plugin = tencentUserPlugin;
    this.listener = handler;
  }

  /**
   * Cancel carries no data and uses the same ERROR code as a failure, so a caller can tell the two
   * apart only by the missing data.
   */
  public final void onCancel()
  {
    if (this.listener != null)
      this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR));
  }

  public final void onComplete(Object values)
  {
    JSONObject response = (JSONObject)values;

    if (this.listener != null)
      this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, response.toString()));
  }

  public final void onError(UiError error)
  {
    if (this.listener != null)
      this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.toString()));
  }
}
