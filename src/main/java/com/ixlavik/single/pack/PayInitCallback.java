/*
 * Takes the payment init result. On OK it tells the "jo" ChannelApi plugin that a payment was
 * added, then posts PayInitSuccessTask to the UI thread; otherwise it posts PayInitFailTask. Both
 * tasks receive this callback.
 */
package com.ixlavik.single.pack;

import android.app.Activity;
import android.util.Log;

import com.dorribex.jo.api.ChannelApi;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginCallback;

final class PayInitCallback implements PluginCallback {
    final Activity activity;

    PayInitCallback(Activity a) {
        activity = a;
    }

    @Override
	public final void onHandlePluginResult(PluginResult2 result) {
        if (PluginResult2.PluginResultCode.OK == result.getStatus()) {
            // The cast requires the plugin registered as "jo" to implement ChannelApi.
            ChannelApi api = (ChannelApi) PluginManager.getInstance(null).getPlugin("jo");
            if (DebugConfig.DEBUG) {
                Log.d(Whale.TAG, "jo onNotifyAddPayment");
            }
            api.onNotifyAddPayment(activity);
            activity.runOnUiThread(new PayInitSuccessTask(this));
        } else {
            activity.runOnUiThread(new PayInitFailTask(this));
        }
    }
}
