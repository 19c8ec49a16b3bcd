/*
 * Stand-in for China Mobile's music billing SDK: see com.cmsc.cmmusic.init.InitCmmInterface.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.init.InitCmmInterface;

public class ExclusiveManagerInterface {
    /** Whether the player's orders are charged; only a test sets it. */
    public static volatile boolean paid;

    public static void exclusiveOnce(Context context, String serviceId, String cpparam, CMMusicCallback<OrderResult> callback) {
        if (!InitCmmInterface.initCheck(context)) {
            callback.operationResult(new OrderResult("999002", "环境未初始化"));
        } else if (paid) {
            callback.operationResult(new OrderResult("000000", "订购成功"));
        } else {
            callback.operationResult(new OrderResult("303003", "订购未完成"));
        }
    }
}
