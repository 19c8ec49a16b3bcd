/*
 * Action behind the fast pay dialog. Both buttons dismiss the plugin's dialog first; confirm then
 * places the order with the plugin's stored arguments, and cancel replies CANCEL.
 */
package com.ixlavik.android.wechat.fast;

import com.ixlavik.android.wechat.fast.dialog.DialogFactory;
import com.ixlavik.lib.plugin.PluginResult;

/**
 * 已签约用户的微信极速支付对话框：确认则下单，取消则答复取消
 */
final class PayDialogCallback implements DialogFactory.Action {
    final WechatFastPayPlugin plugin;

    PayDialogCallback(WechatFastPayPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPrimary() {
        plugin.payDialog.dismiss();
        // methodId is kept as text and parsed here; a non-numeric value throws
        // NumberFormatException after the dialog has already been dismissed.
        plugin.createOrder(plugin.activity, Integer.parseInt(plugin.methodId), plugin.payMethod, plugin.price, plugin.extraParams);
    }

    @Override
    public void onSecondary() {
        plugin.payDialog.dismiss();
        plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
    }
}
