/*
 * Sends the no-password (withholding) agreement requests in the background: query, sign, sign
 * confirmation and unsign. Each request carries the cached game type as auth_game_type, and each
 * reply becomes a PluginResult for the caller's handler plus one statistics event. Sign and
 * confirmation share state through FastPayStore. A successful sign stores the apply_id that
 * signAckVerify sends next, so sign must succeed before the confirmation is made. A successful
 * confirmation marks the user as a fast-pay user, and a successful unsign clears that mark.
 */
package com.ixlavik.android.alipay.nopwd;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝免密（代扣）协议的服务器请求：查询、申请签约、签约确认与解约，回复由
 * AgreementQueryCallback（查询）、AgreementSignCallback（签约）、AgreementSignAckCallback（确认）、AgreementUnsignCallback（解约）处理
 */
public final class AlipayLedouApi {
    /** 解约结果 */
    public interface UnsignCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Sends a GET with only the game type. AgreementQueryCallback judges the reply by its
     * result.status field.
     */
    public static void query(PluginResultHandler handler) {
        request("GET", "alipay_agreement_query", params(), new AgreementQueryCallback(handler));
    }

    /**
     * The params and sign strings are passed unchanged as request values next to the game type. A
     * later signAckVerify relies on the apply_id stored when this reply succeeds.
     */
    public static void sign(String params, String sign, PluginResultHandler handler) {
        HashMap<String, Object> map = params();
        map.put("params", params);
        map.put("sign", sign);
        request("POST", "alipay_agreement_sign", map, new AgreementSignCallback(handler));
    }

    /** 确认签约：带上签约时得到的 apply_id */
    public static void signAckVerify(String data, PluginResultHandler handler) {
        HashMap<String, Object> map = params();
        map.put("data", data);
        // This is the apply_id stored by the last successful sign. It is set to null when the sign
        // request fails or its reply is not JSON.
        map.put("apply_id", FastPayStore.applyId);
        request("POST", "alipay_agreement_sign_ack", map, new AgreementSignAckCallback(handler));
    }

    /**
     * Unlike query and sign, the unsign reply is not parsed. AgreementUnsignCallback treats any
     * reply delivered to onSuccess as success.
     */
    public static void unsign(PluginResultHandler handler) {
        request("POST", "alipay_agreement_unsign", params(), new AgreementUnsignCallback(handler));
    }

    /**
     * A fresh map is built per call, so the extra keys added by sign and signAckVerify never carry
     * over into other requests.
     */
    private static HashMap<String, Object> params() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        return map;
    }

    /**
     * All four requests pass the same flag value and ask for a String reply, which the callbacks
     * read back with toString.
     */
    private static void request(String method, String path, HashMap<String, Object> params, RequestCallback callback) {
        RequestExecutor.makeRequestInBackground(method, path, params, 1052929, String.class, callback);
    }

    /**
     * Passes OK only when result.status is NORMAL, as in {"result":{"status":"NORMAL"}}. A
     * different status gives ERROR carrying the result object. A reply without a result object
     * gives ERROR with a null payload.
     */
    static final class AgreementQueryCallback
      implements RequestCallback
    {
      final PluginResultHandler resultHandler;

      AgreementQueryCallback(PluginResultHandler paramPluginResultHandler)
      {
        this.resultHandler = paramPluginResultHandler;
      }
  
      @Override
      public final void onFail(ServerError paramServerError)
      {
        PluginResult localPluginResult = new PluginResult(PluginResult.Status.ERROR, paramServerError.toString());
        this.resultHandler.onHandlePluginResult(localPluginResult);
        Count.onActionReportEventSingle(Count.ALIPAY_FAST_QUERY_FAIL);
      }
  
      @Override
      public final void onSuccess(Object paramObject)
      {
        String str = paramObject.toString();
        try
        {
          JSONObject localJSONObject = new JSONObject(str).optJSONObject("result");
          if ((localJSONObject != null) && (localJSONObject.optString("status").equals("NORMAL")))
          {
            // The OK payload is the raw reply object, not the parsed result.
            PluginResult okResult = new PluginResult(PluginResult.Status.OK, paramObject);
            this.resultHandler.onHandlePluginResult(okResult);
            Count.onActionReportEventSingle(Count.ALIPAY_FAST_QUERY_SUCCESS);
            return;
          }
          PluginResult errorResult = new PluginResult(PluginResult.Status.ERROR, localJSONObject);
          this.resultHandler.onHandlePluginResult(errorResult);
          Count.onActionReportEventSingle(Count.ALIPAY_FAST_QUERY_FAIL);
          return;
        }
        catch (JSONException localJSONException)
        {
          // A reply that is not a JSON object ends here, and the raw text goes back as the error
          // payload.
          localJSONException.printStackTrace();
          PluginResult localPluginResult = new PluginResult(PluginResult.Status.ERROR, str);
          this.resultHandler.onHandlePluginResult(localPluginResult);
          Count.onActionReportEventSingle(Count.ALIPAY_FAST_QUERY_FAIL);
        }
      }
    }

    /**
     * Success means a result object with no error key. Its apply_id is kept in FastPayStore for
     * the confirmation step, as an empty string if the key is absent.
     */
    static final class AgreementSignCallback
      implements RequestCallback
    {
      final PluginResultHandler resultHandler;

      AgreementSignCallback(PluginResultHandler paramPluginResultHandler)
      {
        this.resultHandler = paramPluginResultHandler;
      }
  
      @Override
      public final void onFail(ServerError paramServerError)
      {
        // Clearing applyId stops a later confirmation from sending an apply_id left over from an
        // earlier sign.
        FastPayStore.applyId = null;
        PluginResult localPluginResult = new PluginResult(PluginResult.Status.ERROR, paramServerError.toString());
        this.resultHandler.onHandlePluginResult(localPluginResult);
        Count.onActionReportEventSingle(Count.ALIPAY_FAST_SIGN_FAIL);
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
            FastPayStore.applyId = localJSONObject.optString("apply_id");
            PluginResult okResult = new PluginResult(PluginResult.Status.OK, paramObject);
            this.resultHandler.onHandlePluginResult(okResult);
            Count.onActionReportEventSingle(Count.ALIPAY_FAST_SIGN_SUCCESS);
            return;
          }
          PluginResult errorResult = new PluginResult(PluginResult.Status.ERROR, localJSONObject);
          this.resultHandler.onHandlePluginResult(errorResult);
          Count.onActionReportEventSingle(Count.ALIPAY_FAST_SIGN_FAIL);
          return;
        }
        catch (JSONException localJSONException)
        {
          localJSONException.printStackTrace();
          // An unparsable reply clears applyId too, just as a failed request does.
          FastPayStore.applyId = null;
          PluginResult localPluginResult = new PluginResult(PluginResult.Status.ERROR, str);
          this.resultHandler.onHandlePluginResult(localPluginResult);
          Count.onActionReportEventSingle(Count.ALIPAY_FAST_SIGN_FAIL);
        }
      }
    }

    /**
     * Uses the same success test as AgreementSignCallback. On success the fast-user flag is stored
     * before the handler is called, so anything run from the handler already reads true.
     */
    static final class AgreementSignAckCallback
      implements RequestCallback
    {
      final PluginResultHandler resultHandler;

      AgreementSignAckCallback(PluginResultHandler paramPluginResultHandler)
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
            // Unlike the query and sign callbacks, the OK payload here is the reply text, not the
            // reply object.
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

    /**
     * Any reply that arrives through onSuccess counts as an unsign. The fast-user flag is cleared
     * before the handler runs, and a failure leaves the flag unchanged.
     */
    static final class AgreementUnsignCallback
      implements RequestCallback
    {
      final PluginResultHandler resultHandler;

      AgreementUnsignCallback(PluginResultHandler paramPluginResultHandler)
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

    /**
     * Adapts a request callback to UnsignCallback. It drops both the reply and the error detail,
     * and reports the same unsign statistics events as AgreementUnsignCallback.
     */
    static final class UnsignCallbackForwarder
      implements RequestCallback
    {
      final AlipayLedouApi.UnsignCallback callback;

      UnsignCallbackForwarder(AlipayLedouApi.UnsignCallback paramCallback)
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
}
