/*
 * Shows a dialog with a text field for a redeem code, using texts from the plugin's strings. OK
 * trims the text and redeems it through RedeemResultTask.redeem with productId and serverId. The
 * Cancel button or back cancels the dialog and reports CANCEL to the handler.
 */
package com.ixlavik.android.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;

/**
 * 兑换码输入框：确定后兑换，取消时回调失败
 */
class ShowRedeemViewTask implements Runnable {
    private final PaymentPlugin plugin;
    private final Activity activity;
    private final PluginResultHandler handler;
    /**
     * These two are set only by ShowProductRedeemViewTask and are otherwise null. They are read
     * only when OK is pressed.
     */
    String productId;
    String serverId;

    ShowRedeemViewTask(PaymentPlugin plugin, Activity activity, PluginResultHandler handler) {
        this.plugin = plugin;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        final EditText input = new EditText(activity);
        input.setHint(plugin.getString("redeem_hint"));
        new AlertDialog.Builder(activity)
                .setTitle(plugin.getString("redeem_title"))
                .setView(input)
                .setPositiveButton(plugin.getString("redeem_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is read when OK is pressed, and an empty code after trimming is
                        // still sent.
                        RedeemResultTask.redeem(input.getText().toString().trim(), productId, serverId, handler);
                    }
                })
                .setNegativeButton(plugin.getString("redeem_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel() is used rather than dismiss() so the OnCancelListener runs and
                        // the handler receives CANCEL.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // With a null handler a cancel goes unreported.
                        if (handler != null) {
                            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, "cancel"));
                        }
                    }
                })
                .show();
    }
}
