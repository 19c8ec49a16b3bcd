package com.ixlavik.android.alipay.nopwd;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;

final class AlipayLedouApi$4
  implements RequestCallback
{
  final PluginResultHandler resultHandler;

  AlipayLedouApi$4(PluginResultHandler paramPluginResultHandler)
  {
    this.resultHandler = paramPluginResultHandler;
  }
  
  @Override
  public final void onFail(ServerError paramServerError)
  {
    PluginResult localPluginResult = new PluginResult(PluginResult.Status.ERROR, paramServerError.toString());
    this.resultHandler.onHandlePluginResult(localPluginResult);
    Count.onActionReportEventSingle(Count.ALIPAY_FAST_UNSIGN_FAIL);
  }
  
  @Override
  public final void onSuccess(Object paramObject)
  {
    PluginResult localPluginResult = new PluginResult(PluginResult.Status.OK, paramObject.toString());
    FastPayStore.putBoolean("isAlipayFastUser", false);
    this.resultHandler.onHandlePluginResult(localPluginResult);
    Count.onActionReportEventSingle(Count.ALIPAY_FAST_UNSIGN_SUCCESS);
  }
}
