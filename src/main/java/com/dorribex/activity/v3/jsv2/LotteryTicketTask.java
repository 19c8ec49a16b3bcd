package com.dorribex.activity.v3.jsv2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * After lottery tickets were bought on the page: adds them to the game data and tells the
 * page's listener of them as prizes ({"custom_event_id", "prizes":[{pz_identity, pz_num}]}).
 */
final class LotteryTicketTask implements Runnable {
    final PurchaseCallback purchase;
    final String gameProductNum;
    final String gameProductId;

    LotteryTicketTask(PurchaseCallback purchase, String gameProductNum, String gameProductId) {
        this.purchase = purchase;
        this.gameProductNum = gameProductNum;
        this.gameProductId = gameProductId;
    }

    @Override
    public void run() {
        ConmonJsV2 js = purchase.owner;
        try {
            JSONObject prize = new JSONObject().put("pz_identity", gameProductId).put("pz_num", Integer.parseInt(gameProductNum));
            js.addGameMoney(prize.toString());
            if (js.listener != null) {
                js.listener.onPutAwards2(new JSONObject().put("custom_event_id", js.customEventId)
                        .put("prizes", new JSONArray().put(prize)).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
