/*
 * Adapts a Tencent UI callback to a PluginCallback. A completed call forwards the JSON response as
 * the text of an OK result; cancel and error both report ERROR, error adding the UiError's string
 * form. The stored plugin is not read here, and a null handler suppresses every report.
 */
package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class JsonCallListener
  implements IUiListener
{
  final TencentUserPlugin plugin;
  final PluginCallback listener;

  JsonCallListener(TencentUserPlugin tencentUserPlugin, PluginCallback handler)
  {
    this.plugin = tencentUserPlugin;
    this.listener = handler;
  }

  public final void onCancel()
  {
    if (this.listener != null)
      this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR));
  }

  public final void onComplete(Object values)
  {
    // The cast expects the SDK to deliver a JSONObject; a null value passes the cast but fails on
    // toString when a handler is set.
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
