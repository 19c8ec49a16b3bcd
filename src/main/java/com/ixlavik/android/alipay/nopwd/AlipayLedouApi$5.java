package com.ixlavik.android.alipay.nopwd;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.statistics.Count;

final class AlipayLedouApi$5
  implements RequestCallback
{
  final AlipayLedouApi.UnsignCallback callback;

  AlipayLedouApi$5(AlipayLedouApi.UnsignCallback paramCallback)
  {
    this.callback = paramCallback;
  }
  
  @Override
  public final void onFail(ServerError paramServerError)
  {
    this.callback.onFail();
    Count.onActionReportEventSingle(Count.ALIPAY_FAST_UNSIGN_FAIL);
  }
  
  @Override
  public final void onSuccess(Object paramObject)
  {
    this.callback.onSuccess();
    Count.onActionReportEventSingle(Count.ALIPAY_FAST_UNSIGN_SUCCESS);
  }
}
