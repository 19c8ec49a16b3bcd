/*
 * Records payment statistics events by writing each one as a single info line to LogUtil under the
 * tag Count. The string constants are event names. The report methods join an event with its
 * details using colons and put the event or action first whatever the parameter order, so lines
 * can be grouped by their first field.
 */
package com.ixlavik.lib.statistics;

import com.ixlavik.lib.utils.LogUtil;

/**
 * 支付统计事件：每个事件记一行日志
 */
public class Count {
    private static final String TAG = "Count";

    /**
     * Event names at the interface level; a two-argument onActionReportEventSingle call logs one
     * as id:value, for example casual_game_pay_interface:casual.
     */
    public static final String CASUAL_GAME_PAY_INTERFACE = "casual_game_pay_interface";
    public static final String ONLINE_GAME_PAY_INTERFACE = "online_game_pay_interface";
    public static final String VALUE_EMPTY = "";
    public static final String VALUE_CASUAL = "casual";
    public static final String VALUE_ONLINE_FAST = "online_fast";
    public static final String VALUE_ONLINE_NORMAL = "online_normal";
    /**
     * Query and last-payment event names; the log shows these string values, not the constant
     * names.
     */
    public static final String SEVER_QUERY = "sever_query";
    public static final String SEVER_LAST_ALI_ALIPAY = "sever_last_ali_alipay";
    public static final String SEVER_LAST_GAME_ALIPAY = "sever_last_game_alipay";
    public static final String SEVER_LAST_GAME_WECHAT = "sever_last_game_wechat";
    public static final String SEVER_LAST_GAME_YLPAY = "sever_last_game_ylpay";
    public static final String SEVER_LAST_LEDOU_ALIPAY = "sever_last_ledou_alipay";
    public static final String SEVER_LAST_LEDOU_WECHAT = "sever_last_ledou_wechat";
    public static final String SEVER_LAST_LEDOU_YLPAY = "sever_last_ledou_ylpay";
    // 渠道插件的事件
    public static final String ALIPAY_FASTPAY_CLICK = "alipay_fastpay_click";
    public static final String ALIPAY_FASTPAY_FAIL = "alipay_fastpay_fail";
    public static final String ALIPAY_FASTPAY_SUCCESS = "alipay_fastpay_success";
    public static final String ALIPAY_FAST_AGREENMENTSIGN_WALLET = "alipay_fast_agreenmentsign_wallet";
    public static final String ALIPAY_FAST_AGREENMENTSIGN_WEB = "alipay_fast_agreenmentsign_web";
    public static final String ALIPAY_FAST_PAY = "alipay_fast_pay";
    public static final String ALIPAY_FAST_PAY_FAIL = "alipay_fast_pay_fail";
    public static final String ALIPAY_FAST_PAY_SUCCESS = "alipay_fast_pay_success";
    public static final String ALIPAY_FAST_QUERY = "alipay_fast_query";
    public static final String ALIPAY_FAST_QUERY_FAIL = "alipay_fast_query_fail";
    public static final String ALIPAY_FAST_QUERY_SUCCESS = "alipay_fast_query_success";
    public static final String ALIPAY_FAST_SIGN = "alipay_fast_sign";
    public static final String ALIPAY_FAST_SIGN_ACK = "alipay_fast_sign_ack";
    public static final String ALIPAY_FAST_SIGN_ACK_FAIL = "alipay_fast_sign_ack_fail";
    public static final String ALIPAY_FAST_SIGN_ACK_SUCCESS = "alipay_fast_sign_ack_success";
    public static final String ALIPAY_FAST_SIGN_FAIL = "alipay_fast_sign_fail";
    public static final String ALIPAY_FAST_SIGN_SUCCESS = "alipay_fast_sign_success";
    public static final String ALIPAY_FAST_UNSIGN = "alipay_fast_unsign";
    public static final String ALIPAY_FAST_UNSIGN_FAIL = "alipay_fast_unsign_fail";
    public static final String ALIPAY_FAST_UNSIGN_SUCCESS = "alipay_fast_unsign_success";
    public static final String ALIPAY_NO_PWD_ENTER = "alipay_no_pwd_enter";
    public static final String ALIPAY_NO_PWD_PAY_SUCCUESS = "alipay_no_pwd_pay_succuess";
    public static final String ALIPAY_NO_PWD_SIGN = "alipay_no_pwd_sign";
    public static final String ALIPAY_NO_PWD_SIGN_SUCCUESS = "alipay_no_pwd_sign_succuess";
    /**
     * Events from one carrier group share a prefix in their values, such as ct_pay_ or cu_pay_, so
     * a group's lines can be matched by that prefix.
     */
    public static final String CT_PAY_CANCEL = "ct_pay_cancel";
    public static final String CT_PAY_CLICK = "ct_pay_click";
    public static final String CT_PAY_FAIL = "ct_pay_fail";
    public static final String CT_PAY_SEND_MESSAGE_TIMEOUT = "ct_pay_send_message_timeout";
    public static final String CT_PAY_SUCCESS = "ct_pay_success";
    public static final String CU_PAY_CANCEL = "cu_pay_cancel";
    public static final String CU_PAY_CLICK = "cu_pay_click";
    public static final String CU_PAY_FAIL = "cu_pay_fail";
    public static final String CU_PAY_SEND_MESSAGE_TIMEOUT = "cu_pay_send_message_timeout";
    public static final String CU_PAY_SUCCESS = "cu_pay_success";
    public static final String MM_PAY_CLICK = "mm_pay_click";
    public static final String MM_PAY_SEND_MESSAGE_TIMEOUT = "mm_pay_send_message_timeout";
    /**
     * Subscription event values all start with subscription_ followed by the channel name.
     */
    public static final String SUBSCRIPTION_ALIPAY_START = "subscription_alipay_start";
    public static final String SUBSCRIPTION_ALIPAY_SUCCESS = "subscription_alipay_success";
    public static final String SUBSCRIPTION_WECHAT_FASTPAY_FAIL = "subscription_wechat_fastpay_fail";
    public static final String SUBSCRIPTION_WECHAT_FASTPAY_SUCCESS = "subscription_wechat_fastpay_success";
    public static final String SUBSCRIPTION_WECHAT_SIGN_FAIL = "subscription_wechat_sign_fail";
    public static final String SUBSCRIPTION_WECHAT_SIGN_SUCCESS = "subscription_wechat_sign_success";
    public static final String SUBSCRIPTION_WECHAT_START = "subscription_wechat_start";
    public static final String SUBSCRIPTION_WECHAT_SUCEESS = "subscription_wechat_suceess";
    public static final String WECHAT_PAY_CANCEL = "wechat_pay_cancel";
    public static final String WECHAT_PAY_CLICK = "wechat_pay_click";
    public static final String WECHAT_PAY_FAIL = "wechat_pay_fail";
    public static final String WECHAT_PAY_SUCCESS = "wechat_pay_success";
    public static final String YYJD_CLICK = "yyjd_click";
    public static final String YYJD_FAIL = "yyjd_fail";
    public static final String YYJD_SUCCESS = "yyjd_success";

    /**
     * Single sink for every report method, so changing this body changes where all events go.
     */
    private static void add(String event) {
        LogUtil.i(TAG, event);
    }

    public static void onActionReportEventSingle(String id) {
        add(id);
    }

    public static void onActionReportEventSingle(String id, String value) {
        // For example, ("sever_query", "x") logs sever_query:x; a null argument is logged as the
        // text null.
        add(id + ":" + value);
    }

    /** 渠道事件：道具 id、事件、支付方式 id */
    public static void onActionReportEventOne(String id, String action, String methodId) {
        // The action comes first even though id is the first parameter, so ("p1",
        // "wechat_pay_click", "3") logs wechat_pay_click:p1:3.
        add(action + ":" + id + ":" + methodId);
    }

    /** 第三方支付事件：道具 id、事件、支付来源、支付方式 id */
    public static void onActionReportEvent(String id, String action, String payFrom, String methodId) {
        // Same action-first order with payFrom between id and methodId: ("p1", "alipay_fast_pay",
        // "sdk", "5") logs alipay_fast_pay:p1:sdk:5.
        add(action + ":" + id + ":" + payFrom + ":" + methodId);
    }

    public static void onActionReportPayResult(String orderId, String status, String code) {
        // The pay_result prefix keeps results apart from named events; for example, ("o9", "ok",
        // "0") logs pay_result:o9:ok:0.
        add("pay_result:" + orderId + ":" + status + ":" + code);
    }

    /** 一次充值界面调用 */
    public static void record() {
        // Logs the fixed text record with no details.
        add("record");
    }
}
