/*
 * Handles the payment plugin's result for a purchase started by ConmonJsV2.purchaseProduct. On OK
 * it logs the join, then branches on the page's event_type. Lottery tickets send a pay-info event
 * and run LotteryTicketTask on the UI thread. onPurchaseSucceeded sends the prizes from the
 * activity's event_ext to the listener. Any other type posts a join_event. For every result code,
 * the plugin's data is then sent to the page callback.
 */
package com.dorribex.activity.v3.jsv2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.ActivityDataLogger;
import com.dorribex.activity.v3.bean.ActivityContent;
import com.s1.common.params.ExtraParams;
import com.google.gson.Gson;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class PurchaseCallback implements PluginCallback {
  final int eventId;
  final String productId;
  /**
   * params is the page's parsed data, and joinEvent adds to it; callbackParams is the original
   * call map that holds the page callback name.
   */
  final Map params;
  final Activity activity;
  final ActivityContent content;
  final Map callbackParams;
  final ConmonJsV2 owner;

  PurchaseCallback(ConmonJsV2 owner,int eid, String productId, Map data, Activity activity, Map params,
      ActivityContent content) {
    this.owner = owner;
    this.eventId = eid;
    this.productId = productId;
    this.params = data;
    this.activity = activity;
    this.callbackParams = params;
    this.content = content;
  }
  /**
   * The reply goes through PostUserInfoCallback, so awards or payments in it reach the listener
   * and the page, and JoinEventPluginCallback receives failures.
   */
  private void joinEvent() {
    params.put("event_key", "join_event");
    com.dorribex.activity.v3.api.ActivityApi.postEvent(owner.appId, params,
        owner.new PostUserInfoCallback(callbackParams,
            new JoinEventPluginCallback(this)));
  }
  private void sendPayInfo(Map<String, Object> params2) {      
    com.dorribex.activity.v3.api.ActivityApi.postEvent(owner.appId, params2,
        new EmptyCallback(this));
  }
  /**
   * event_ext must be a JSON object with an "onPutAwards" array. On any failure the error is
   * printed and the listener is not called.
   */
  private void putAwardsFromExt(ExtraParams ep) {
    try {
      JSONObject temp = new JSONObject(content.event_ext);
      JSONArray prizes = temp.getJSONArray("onPutAwards");
      ep.put("onPutAwards", prizes.toString());
      JSONObject onPutAwards = new JSONObject();
      onPutAwards.put("prizes", prizes);
      onPutAwards.put("custom_event_id", owner.customEventId);
      owner.runPutAwards(owner.listener, onPutAwards.toString());
    } catch (Exception e1) {
      e1.printStackTrace();
    }
  }

  @Override
  public final void onHandlePluginResult(PluginResult2 result) {
    ExtraParams ep = (ExtraParams) result.getData();
    if (PluginResult2.PluginResultCode.OK == result.getCode()) {
      ActivityDataLogger.getInstance().logJoinEventWithReward(
          "purchase", String.valueOf(eventId),
          (content != null ? content : owner.activityContent).type, productId, "", 0, "", "1");
      if (params.containsKey("event_type")
          && params.get("event_type").equals(
              "onPurchaseLotteryTicket")) {
        try {
          String gameProductId =
              (String) params.get("game_product_id");
          String gameProductNum =
              (String) params.get("game_product_num");

          // Both values are needed, and the count must parse as an int. Example: id "ticket" and
          // num "3" give game_money {"ticket":3}.
          if (!TextUtils.isEmpty(gameProductId)
              && !TextUtils.isEmpty(gameProductNum)) {
            Map<String, Integer> game_info =
                new HashMap<String, Integer>();
            game_info.put(gameProductId,
                Integer.parseInt(gameProductNum));
            String game_money = (new Gson()).toJson(game_info);

            Map<String, Object> params2 =
                new HashMap<String, Object>();
            params2.put("game_money", game_money);
            params2.put("event_key", "payinfo");
            params2.put("eid", params.get("eid"));

            sendPayInfo (params2);
            String log = "purchaseProduct ok thread info:"
                + Thread.currentThread().toString();

            if (DebugConfig.DEBUG && log != null) {
              Log.i("SkynetActivityPlugin",
                  log.toString());
            }
            // Runs on the UI thread after the pay-info event has been sent.
            activity.runOnUiThread(new LotteryTicketTask(this, gameProductNum, gameProductId));

          }
        } catch (Exception e2) {
          e2.printStackTrace();
        }
      } else if (params.containsKey("event_type")
          && params.get("event_type").equals(
              "onPurchaseSucceeded")) {
        try {
          putAwardsFromExt(ep);
        } catch (Exception e1) {
          e1.printStackTrace();
        }
      } else {
        // 默认发送一次joinEvent
        joinEvent();
      }
    }
    // 调用jsCallBack方法
    owner.onJsCallBack(callbackParams, String.valueOf(ep));

  }

}
