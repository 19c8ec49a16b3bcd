/*
 * Completes a server request for share templates. On success it caches the response's string form
 * under SnsShare/tpl_config, finds the entry matching the identifier through
 * TempletLoader.findTemplet, and reports OK with that templet, or ERROR naming the identifier when
 * none matches. A server failure becomes ERROR carrying the ServerError, and null data becomes
 * ERROR with ServerErrors.EMPTY_RESULT.
 */
package com.dorribex.tencent.qq;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ServerErrors;
import com.s1.lib.internal.MemoryCache;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

final class TempletCallback
  implements ResultCallback
{
  final PluginCallback listener;
  final String identifier;

  TempletCallback(PluginCallback handler, String identifier)
  {
    this.listener = handler;
    this.identifier = identifier;
  }

  @Override
  public final void onFail(ServerError error) {
    if (this.listener != null)
      this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error));
  }

  @Override
  public final void onSuccess(Object data)
  {
    // Caching and lookup both require a listener, so with a null listener a successful response is
    // neither cached nor searched and nothing is reported.
    if ((data != null) && (this.listener != null)) {
      // cache the template config for one day
      MemoryCache.getInstance().put("SnsShare/tpl_config", String.valueOf(data), 86400L);

      // The cast expects the response to have been parsed as a QQTemplet; its result field is what
      // findTemplet searches.
      QQTemplet.Templet foundTemplet = TempletLoader.findTemplet(((QQTemplet)data).result, this.identifier);
      if (foundTemplet != null)
        this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, foundTemplet));
      else
        this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, "templet not found. please check identifier: " + this.identifier));
    }
    else if (this.listener != null)
      this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, ServerErrors.EMPTY_RESULT));
  }
}
