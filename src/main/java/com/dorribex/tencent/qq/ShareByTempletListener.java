/*
 * Continues a share-by-template request once a template lookup has answered. On OK it passes the
 * template and the caller's params to analyseTemplet, copies the returned template's link, title,
 * image URL and text into a Bundle under targetUrl, title, imageUrl and summary, and hands that
 * Bundle and the activity to analyseTempletHelper. Any other code is logged and reported as ERROR,
 * with the data's string form, to the fallback handler.
 */
package com.dorribex.tencent.qq;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;

final class ShareByTempletListener
  implements PluginCallback
{
  final TencentUserPlugin plugin;
  final HashMap params;
  final Activity activity;
  final PluginCallback fallbackListener;

  ShareByTempletListener(TencentUserPlugin tencentUserPlugin, HashMap params, Activity activity, PluginCallback handler)
  {
    this.plugin = tencentUserPlugin;
    this.params = params;
    this.activity = activity;
    this.fallbackListener = handler;
  }

  @Override
  public final void onHandlePluginResult(PluginResult2 result)
  {
    if (result.getCode() == PluginResult2.PluginResultCode.OK) {
      // An OK result's data must be a QQTemplet.Templet, which is what TempletCallback delivers
      // when a matching template is found.
      QQTemplet.Templet t = TencentUserPlugin.analyseTemplet((QQTemplet.Templet)result.getData(), this.params);
      Bundle param = new Bundle();

      param.putString("targetUrl", t.link);
      param.putString("title", t.title);
      param.putString("imageUrl", t.img_url);
      param.putString("summary", t.text);

      TencentUserPlugin.analyseTempletHelper(this.plugin, this.activity, param);
    } else {
      Log.e("QQSharePlugin", "ShareToQQByTemplet happened error:" + result.getData());

      // fallbackListener is used only on failure; a share's outcome is reported through the share
      // listener instead.
      if (this.fallbackListener != null)
        this.fallbackListener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, result.getData().toString()));
    }
  }
}
