/*
 * Maps the result code of an order payment to a statistics event and a task posted to the
 * activity's UI thread. Code 0 is success, 3 is cancel and any other value is failure. payId and
 * methodId are read from the plugin when the callback arrives, not when the listener is built.
 * Each task receives this listener, so it can reach the activity, orderId and handler.
 */
package com.ixlavik.android.ct;

import android.app.Activity;

import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.yj.pay.IPayListener;

final class OrderPayListener implements IPayListener {
	final TelecomPlugin plugin;
    final Activity activity;
    final String orderId;
    final PluginResultHandler resultHandler;

    OrderPayListener(TelecomPlugin plugin, Activity activity, String orderId,
                     PluginResultHandler resultHandler) {
        this.plugin = plugin;
        this.activity = activity;
        this.orderId = orderId;
        this.resultHandler = resultHandler;
    }

    public final void onPayResult(int resultCode, String message) {
        LogUtil.d("TelecomPlugin", "YJPay result code:" + resultCode + ",str:" + message);
        // For example, resultCode 1 or -1 is neither 0 nor 3 and falls through to the failure
        // branch.
        if (resultCode == 0) {
            LogUtil.d("TelecomPlugin", "YJPay success");
			Count.onActionReportEventOne(plugin.payId,Count.CT_PAY_SUCCESS,plugin.methodId);

            // The statistic is reported on the calling thread before the success task is queued on
            // the UI thread.
            this.activity.runOnUiThread(new OrderPaySuccessTask(this));
        } else if (3 == resultCode) {
            LogUtil.d("TelecomPlugin", "YJPay cancle");
			Count.onActionReportEventOne(plugin.payId,Count.CT_PAY_CANCEL,plugin.methodId);

            this.activity.runOnUiThread(new OrderPayCancelTask(this));
        } else {
            LogUtil.d("TelecomPlugin", "YJPay failed");
			Count.onActionReportEventOne(plugin.payId,Count.CT_PAY_FAIL,plugin.methodId);

            this.activity.runOnUiThread(new OrderPayFailTask(this));
        }
    }
}
