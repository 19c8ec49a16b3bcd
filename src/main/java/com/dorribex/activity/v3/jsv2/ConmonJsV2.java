/*
 * Changes the bridge so that award and payment notifications come from server responses instead of
 * the page: the page's onPutAwards and onPayMoney do nothing here. PostUserInfoCallback reads an
 * event response, updates local game money, posts listener callbacks to the main thread, then
 * relays the raw response to the page. purchaseProduct starts a plugin purchase and passes it a
 * PurchaseCallback, which reuses runPutAwards and PostUserInfoCallback.
 */
package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.jo.api.ChargeListener;
import com.google.gson.Gson;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConmonJsV2 extends ConmonJs {

  public ConmonJsV2(Activity activity, int appId,
      ActivityContent activityContent, WebView webView) {
    super(activity, appId, activityContent, webView);
  }
  
  /*
   * 需要由UI线程进行的操作
   */
  
  void runPutAwards(JsListener listener,String data){
    // The listener call is deferred to the main thread through PutAwardsTask. The listener is
    // taken at call time, so it may be null when the task runs.
    postToMain(new PutAwardsTask(this,listener,data));    
  }
  void runPayMoney(JsListener listener,String data){
    postToMain(new PayMoneyTask(this,listener,data));    
  }

  @Override protected final Class<?> getJsClass() {
    return getClass();
  }

  @Override protected final Object getJsInterface() {
    return this;
  }

  /**
   * Intentionally empty, because awards are reported from PostUserInfoCallback and
   * PurchaseCallback.
   */
  @Deprecated
  @Override public void onPutAwards(Map<String, Object> params) {
  }

  @Deprecated
  @Override public void onPayMoney(Map<String, Object> params) {
  }

  final class PostUserInfoCallback extends ServerCallback {

    private PluginCallback pluginCallback;

    public PostUserInfoCallback(Map<String, Object> params,
        PluginCallback pluginCallback) {
      super(params);
      this.pluginCallback = pluginCallback;
    }

    /**
     * The page callback runs first, then the plugin callback, when one is given, receives ERROR
     * with the error.
     */
    @Override public final void onFail(ServerError error) {
      super.onFail(error);
      if (pluginCallback != null) {
        pluginCallback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error));
      }
    }

    /**
     * Expects {"result":{"prizes_get":[...],"pay_coins":{...}}}, and either key may be absent. A
     * missing "result" throws, so no money is changed and no listener is called, but the page
     * still gets the response.
     */
    @Override public final void onSuccess(Object data) {

      try {
        JSONObject result = new JSONObject(String.valueOf(data));
        JSONObject temp = result.getJSONObject("result");

        if (temp.has("prizes_get")) {
          JSONArray prizes_get = temp.getJSONArray("prizes_get");
          JSONObject onPutAwards = new JSONObject();
          onPutAwards.put("custom_event_id", customEventId);
          onPutAwards.put("prizes", prizes_get);
          String json = onPutAwards.toString();
          
          // 进行客户端的内存充值
          JSONObject game_money = prizes_get.getJSONObject(0);
          addGameMoney(game_money.toString());
          
          // 回调游戏接口
          runPutAwards(listener,json);
        }
        if (temp.has("pay_coins")) {
          JSONArray pay_coins = new JSONArray();
          JSONObject lessenGameMoney = temp.getJSONObject("pay_coins");
          // Local money is deducted before the listener hears of the payment. The single object is
          // wrapped as {"custom_event_id":id,"pay_coins":[{...}]}.
          lessenGameMoney(lessenGameMoney.toString());
          pay_coins.put(lessenGameMoney);

          JSONObject onPayMoney = new JSONObject();
          onPayMoney.put("custom_event_id", customEventId);
          onPayMoney.put("pay_coins", pay_coins);

          String json = onPayMoney.toString();

          // 回调游戏接口
          runPayMoney(listener,json);
        }
      } catch (Exception e1) {
        String log = ("parse postUserInfo happed error:" + e1.getMessage());
        if (DebugConfig.DEBUG && log != null) {
          Log.w("Activity_ConmonJsV3", log.toString());
        }
      }
      // Runs whether or not parsing succeeded, so the page always gets the raw response.
      super.onSuccess(data);
    }
  }

  /**
   * Sent as a server event with no plugin callback, so a failure only reaches the page.
   */
  @Override public void postUserInfo(Map<String, Object> params) {
    Map<String, Object> data = parseData(params);
    // 加一个回调
    com.dorribex.activity.v3.api.ActivityApi.postEvent(appId, (Map<String, Object>) data, new PostUserInfoCallback(params, null));
  }

  @Override public void purchaseProduct(Map<String, Object> params) {
    Map<String, Object> data = parseData(params);
    // Parsed before the try block, so a missing or non-numeric eid throws out of this method. The
    // activity content is then read from the cache for that eid.
    int eid = Integer.parseInt(String.valueOf(data.get("eid")));

    // 获取活动内容
    ActivityContent activityContent =
        (new Gson()).fromJson(com.dorribex.activity.v3.cache.ActivityCache.getActivityContentJson(eid), ActivityContent.class);

    try {
      String productNo =
          String.valueOf(data.get("productIdentifier"));
      // The purchase uses the session's current Activity, not the one given to the constructor.
      Activity activity = AccountSession.getInstance().getCurrentActivity();
      ((ChargeListener) PluginManager.getInstance(null)
          .getPlugin("pay_ledou")).purchaseProduct(
          activity,
          productNo,
          (new PurchaseCallback(this, eid, productNo, data, activity, params,
              activityContent)));
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure to get the plugin or start the purchase answers the page with an empty
      // argument; for callback "cb" the page runs cb().
      onJsCallBack(params, "");
    }
  }
}
