package com.dorribex.activity.v3.jsv2;

import java.util.Map;

/**
 * What an activity page can ask of the game, one method an action. Each takes the action's
 * params: "data" (JSON text) and "callback" (the page function the answer goes to).
 */
public interface IConmonJs {
    void getActivityExtraInfo(Map<String, Object> params);

    void getActivityContent(Map<String, Object> params);

    void getActivityList(Map<String, Object> params);

    void getServerTime(Map<String, Object> params);

    void getUserInfo(Map<String, Object> params);

    void isServerReachable(Map<String, Object> params);

    void onH5PostInfo(Map<String, Object> params);

    void onPayMoney(Map<String, Object> params);

    void onPutAwards(Map<String, Object> params);

    void postUserInfo(Map<String, Object> params);

    void purchaseProduct(Map<String, Object> params);

    void reportUserGameData(Map<String, Object> params);

    void returnToGame(Map<String, Object> params);

    void toast(Map<String, Object> params);
}
