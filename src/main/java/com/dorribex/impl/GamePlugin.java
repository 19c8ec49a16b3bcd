package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;
import com.s1.lib.plugin.leisure.interfaces.GameAbstract;

/**
 * The "normal" game plugin: GameAbstract's defaults, with the plain exit dialog the game falls
 * back on when the payment SDK's exit page is not there. Confirm answers OK, cancel CANCEL, each
 * with the activity.
 */
public class GamePlugin extends GameAbstract {

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void showExit(final Activity a, final PluginCallback callback) {
        new AlertDialog.Builder(a)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onHandlePluginResult(new PluginResult2(PluginResultCode.OK, a));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onHandlePluginResult(new PluginResult2(PluginResultCode.CANCEL, a));
                    }
                })
                .show();
    }
}
