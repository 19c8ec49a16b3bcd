package com.ixlavik.lib.statistics;

import com.ixlavik.lib.utils.LogUtil;

/**
 * 支付统计事件：每个事件记一行日志
 */
public class Count {
    private static final String TAG = "Count";

    public static final String CASUAL_GAME_PAY_INTERFACE = "casual_game_pay_interface";
    public static final String ONLINE_GAME_PAY_INTERFACE = "online_game_pay_interface";
    public static final String VALUE_EMPTY = "";
    public static final String VALUE_CASUAL = "casual";
    public static final String VALUE_ONLINE_FAST = "online_fast";
    public static final String VALUE_ONLINE_NORMAL = "online_normal";
    public static final String SEVER_QUERY = "sever_query";
    public static final String SEVER_LAST_ALI_ALIPAY = "sever_last_ali_alipay";
    public static final String SEVER_LAST_GAME_ALIPAY = "sever_last_game_alipay";
    public static final String SEVER_LAST_GAME_WECHAT = "sever_last_game_wechat";
    public static final String SEVER_LAST_GAME_YLPAY = "sever_last_game_ylpay";
    public static final String SEVER_LAST_LEDOU_ALIPAY = "sever_last_ledou_alipay";
    public static final String SEVER_LAST_LEDOU_WECHAT = "sever_last_ledou_wechat";
    public static final String SEVER_LAST_LEDOU_YLPAY = "sever_last_ledou_ylpay";

    private static void add(String event) {
        LogUtil.i(TAG, event);
    }

    public static void onActionReportEventSingle(String id) {
        add(id);
    }

    public static void onActionReportEventSingle(String id, String value) {
        add(id + ":" + value);
    }

    public static void onActionReportPayResult(String orderId, String status, String code) {
        add("pay_result:" + orderId + ":" + status + ":" + code);
    }

    /** 一次充值界面调用 */
    public static void record() {
        add("record");
    }
}
