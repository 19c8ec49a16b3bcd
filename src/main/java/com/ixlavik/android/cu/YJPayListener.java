/*
 * Receives the YJPay outcome for UnicomPlugin.YJPay: code 0 is success, 3 is cancel and anything
 * else is failure. Each outcome is reported to Count with the plugin's payment and method ids. A
 * task is then posted to the activity's UI thread, and the task is given this listener, whose
 * package-visible fields hold the plugin, handler and sync id.
 */
package com.ixlavik.android.cu;

import android.app.Activity;

import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.yj.pay.IPayListener;

final class YJPayListener implements IPayListener{
	final UnicomPlugin plugin;
	final Activity activity;
	/**
	 * Holds the YJPay sync parameter, not the plugin's orderId field.
	 */
	final String orderId;
	final PluginResultHandler handler;
	
	YJPayListener(UnicomPlugin paramUnicomPlugin,Activity activity,String orderId,PluginResultHandler paramPluginResultHandler) {
		super();
		plugin = paramUnicomPlugin;
		this.activity = activity;
		this.orderId = orderId;
		this.handler = paramPluginResultHandler;
	}
	
	@Override
	public final void onPayResult(int result, String str) {
		LogUtil.d("UnicomPlugin","YJPay result code:"+result+",str:"+str);
		if(result==0){
			LogUtil.d("UnicomPlugin","YJPay success");
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_SUCCESS, plugin.payMethodId);
			activity.runOnUiThread(new YJPaySuccessTask(this));
		}else if(3 == result){
			LogUtil.d("UnicomPlugin","YJPay cancle");
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_CANCEL, plugin.payMethodId);
			activity.runOnUiThread(new YJPayCancelTask(this));
		}else{
			LogUtil.d("UnicomPlugin","YJPay failed");
			Count.onActionReportEventOne(plugin.payId, Count.CU_PAY_FAIL, plugin.payMethodId);
			activity.runOnUiThread(new YJPayFailTask(this));
		}
	}
}
