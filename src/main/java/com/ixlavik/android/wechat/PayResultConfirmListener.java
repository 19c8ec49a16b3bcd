/*
 * Dialog click listener that asks the plugin to check the order status for the stored activity.
 */
package com.ixlavik.android.wechat;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 支付结果对话框的确定：向服务器查询订单状态
 */
final class PayResultConfirmListener implements DialogInterface.OnClickListener {
    final WechatPayPlugin plugin;
    final Activity activity;

    PayResultConfirmListener(WechatPayPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is ignored, so the same check runs for every button this listener is attached to.
        plugin.checkOrderStatus(activity);
    }
}
