/*
 * Maps a payment result code to a statistics event and a UI-thread task: 0 for success, 3 for
 * cancel and anything else for failure. It matches OrderPayListener except that it has no order id
 * and posts the Pay*Task classes. The statistic uses the plugin's payId and methodId as they are
 * at callback time.
 */
package com.ixlavik.android.ct;

import android.app.Activity;

import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.yj.pay.IPayListener;

final class PayListener implements IPayListener {
	final TelecomPlugin plugin;
    final Activity activity;
    final PluginResultHandler resultHandler;

    PayListener(TelecomPlugin plugin, Activity activity, PluginResultHandler resultHandler) {
        this.plugin = plugin;
        this.activity = activity;
        this.resultHandler = resultHandler;
    }

    public final void onPayResult(int resultCode, String message) {
        LogUtil.d("TelecomPlugin", "YJPay result code:" + resultCode + ",str:" + message);
        // Only 0 is success; every code other than 0 and 3 counts as failure.
        if (resultCode == 0) {
            LogUtil.d("TelecomPlugin", "YJPay success");
			Count.onActionReportEventOne(plugin.payId,Count.CT_PAY_SUCCESS,plugin.methodId);

            this.activity.runOnUiThread(new PaySuccessTask(this));
        } else if (3 == resultCode) {
            LogUtil.d("TelecomPlugin", "YJPay cancle");
			Count.onActionReportEventOne(plugin.payId,Count.CT_PAY_CANCEL,plugin.methodId);

            this.activity.runOnUiThread(new PayCancelTask(this));
        } else {
            LogUtil.d("TelecomPlugin", "YJPay failed");
			Count.onActionReportEventOne(plugin.payId,Count.CT_PAY_FAIL,plugin.methodId);

            // The activity must still exist when the callback fires, because each branch posts
            // through it.
            this.activity.runOnUiThread(new PayFailTask(this));
        }
    }
}
