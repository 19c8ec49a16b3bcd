/*
 * Turns the closing of the no-password confirmation dialog into a CANCEL callback on the plugin,
 * passing no payload.
 */
package com.ixlavik.android.alipay.nopwd;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.ui.PayConfirmationDialog;

/**
 * 关闭免密支付确认框：答复取消
 */
final class PayDialogCloseListener implements PayConfirmationDialog.OnClosedListener {
    final AlipayNoPwdPlugin plugin;

    PayDialogCloseListener(AlipayNoPwdPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onClosed() {
        plugin.doCallBack(PluginResult.Status.CANCEL, null);
    }
}
