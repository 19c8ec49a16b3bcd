package com.ixlavik.android.alipay.nopwd;

import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;

import org.json.JSONException;
import org.json.JSONObject;

final class AlipayLedouApi$3
  implements RequestCallback
{
  final PluginResultHandler resultHandler;

  AlipayLedouApi$3(PluginResultHandler paramPluginResultHandler)
  {
    this.resultHandler = paramPluginResultHandler;
  }
  
  @Override
  public final void onFail(ServerError paramServerError)
  {
    PluginResult localPluginResult = new PluginResult(PluginResult.Status.ERROR, paramServerError.toString());
    this.resultHandler.onHandlePluginResult(localPluginResult);
    Count.onActionReportEventSingle(Count.ALIPAY_FAST_SIGN_ACK_FAIL);
  }
  
  @Override
  public final void onSuccess(Object paramObject)
  {
    String str = paramObject.toString();
    try
    {
      JSONObject localJSONObject = new JSONObject(str).optJSONObject("result");
      if ((localJSONObject != null) && (!localJSONObject.has("error")))
      {
        PluginResult localPluginResult = new PluginResult(PluginResult.Status.OK, str);
        FastPayStore.putBoolean("isAlipayFastUser", true);
        this.resultHandler.onHandlePluginResult(localPluginResult);
        Count.onActionReportEventSingle(Count.ALIPAY_FAST_SIGN_ACK_SUCCESS);
        return;
      }
      PluginResult errorResult = new PluginResult(PluginResult.Status.ERROR, localJSONObject);
      this.resultHandler.onHandlePluginResult(errorResult);
      Count.onActionReportEventSingle(Count.ALIPAY_FAST_SIGN_ACK_FAIL);
      return;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      PluginResult localPluginResult = new PluginResult(PluginResult.Status.ERROR, str);
      this.resultHandler.onHandlePluginResult(localPluginResult);
      Count.onActionReportEventSingle(Count.ALIPAY_FAST_SIGN_ACK_FAIL);
    }
  }
}
