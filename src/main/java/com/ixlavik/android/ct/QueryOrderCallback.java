/*
 * Handles the result of a subscription query. Status 0 sends OK to the handler directly, and any
 * other status logs a reason and calls plugin.subscription with the same params and handler. In
 * those cases the caller's result comes from that subscription path rather than from here.
 */
package com.ixlavik.android.ct;

import cn.egame.terminal.paysdk.EgameQueryOrderInterface;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

final class QueryOrderCallback implements EgameQueryOrderInterface {
	final TelecomPlugin plugin;
    final PluginResultHandler resultHandler;
    final HashMap params;

    QueryOrderCallback(TelecomPlugin plugin, PluginResultHandler resultHandler, HashMap params) {
        this.plugin = plugin;
        this.resultHandler = resultHandler;
        this.params = params;
    }

    /**
     * resultMap is only logged, and the decision depends on status alone.
     */
    public final void callBack(Map<String,String> resultMap, int status) {
        LogUtil.i("TelecomPlugin", "paramMap" + resultMap);
        LogUtil.i("TelecomPlugin", "paramint = " + status);
        // Built in advance but sent only in case 0, where setStatus sets the same OK status again.
        PluginResult result1 = new PluginResult(PluginResult.Status.OK);
        // 0 means the subscription exists; every other status subscribes again
        switch (status) {
            case 0:
                result1.setStatus(PluginResult.Status.OK);
                if (resultHandler != null) {
                    resultHandler.onHandlePluginResult(result1);
                }
                break;
            // Cases 1 to 4 log distinct reasons (no subscription, SDK init incomplete, no network,
            // query failed) but all take the same action.
            case 1:
                LogUtil.i("TelecomPlugin", "  订购关系不存在");
                plugin.subscription(params, resultHandler);
                break;
            case 2:
                LogUtil.i("TelecomPlugin", "  sdk初始化未完成");
                plugin.subscription(params, resultHandler);
                break;
            case 3:
                LogUtil.i("TelecomPlugin", "  用户未联网，无法查询状态");
                plugin.subscription(params, resultHandler);
                break;
            case 4:
                LogUtil.i("TelecomPlugin", "  表示查询失败");
                plugin.subscription(params, resultHandler);
                break;
            // Covers values outside 0 to 4, for example -1, which also lead to subscribing again.
            default:
                LogUtil.i("TelecomPlugin", "  unknow ct subscription status");
                plugin.subscription(params, resultHandler);
                break;
        }
    }
}
