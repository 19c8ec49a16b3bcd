/*
 * Handles the confirm button of the payment confirm dialog: it starts the plugin's order flow for
 * the held activity, then clears dialogShowing so a later showDialog call may open the dialog
 * again.
 */
package com.ixlavik.android.wechat.fast;

import android.app.Activity;
import android.view.View;

final class PayDialogClickListener implements android.view.View.OnClickListener {
    final Activity activity;
    final WechatFastPayPlugin plugin;

    PayDialogClickListener(WechatFastPayPlugin wechatFastPayPlugin, Activity activity) {
        this.plugin = wechatFastPayPlugin;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.plugin.waitingDialog(this.activity);
        this.plugin.dialogShowing = false;
    }
}
