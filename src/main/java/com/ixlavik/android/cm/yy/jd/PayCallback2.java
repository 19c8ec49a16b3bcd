/*
 * Receives the SDK's order result, dismisses the plugin's loading dialog and turns the result into
 * a PluginResult through the plugin's notifyPay. Result code "000000" becomes OK with a JSON
 * object, any other code becomes ERROR with the SDK message, and a null result is reported as
 * "user cancel.".
 */
package com.ixlavik.android.cm.yy.jd;

import android.text.TextUtils;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

final class PayCallback2 implements CMMusicCallback<OrderResult> {
	final CmYyJdPlugin plugin;
	
	PayCallback2(CmYyJdPlugin plugin) {
		this.plugin = plugin;
	}

    @Override
    public void operationResult(OrderResult arg0) {
        OrderResult oResult = (OrderResult) arg0;
        if (plugin.progressDialog != null) {
            plugin.progressDialog.dismiss();
        }
        if (oResult != null) {
            String resCode = oResult.getResCode();
            String resMsg = oResult.getResMsg();
            LogUtil.d(CmYyJdPlugin.TAG, "resCdoe = " + resCode
                    + ",resMsg = " + resMsg);

            // Only the exact string "000000" counts as success. A null or empty code goes to the
            // error branch, where a null resMsg yields a status-only ERROR.
            if (resCode != null && !TextUtils.isEmpty(resCode)
                    && "000000".equals(resCode)) {
                JsonObject message = new JsonObject();
                message.addProperty("cpparam", this.plugin.cpParam);
                // The fixed value -1 is added as a JSON number, not as a string.
                message.addProperty("sms_statue", Integer.valueOf(-1));
                plugin.notifyPay(message, PluginResult.Status.OK, Count.YYJD_SUCCESS);
            } else {
                plugin.notifyPay(resMsg, PluginResult.Status.ERROR,
                        Count.YYJD_FAIL);
            }
        } else {
            plugin.notifyPay("user cancel.", PluginResult.Status.ERROR, Count.YYJD_FAIL);
        }
    }

    /**
     * Applies the same dialog handling and result mapping as operationResult.
     */
    private void handleResult(OrderResult arg0) {
        if (plugin.progressDialog != null) {
            plugin.progressDialog.dismiss();
        }
        if (arg0 != null) {

            String resCode = arg0.getResCode();
            String resMsg = arg0.getResMsg();
            LogUtil.d(CmYyJdPlugin.TAG, "resCdoe = " + resCode
                    + ",resMsg = " + resMsg);

            if (resCode != null && !TextUtils.isEmpty(resCode)
                    && "000000".equals(resCode)) {
                JsonObject message = new JsonObject();
                message.addProperty("cpparam", this.plugin.cpParam);
                message.addProperty("sms_statue", Integer.valueOf(-1));
                plugin.notifyPay(message, PluginResult.Status.OK, Count.YYJD_SUCCESS);
            } else {
                plugin.notifyPay(resMsg, PluginResult.Status.ERROR,
                        Count.YYJD_FAIL);
            }
        } else {
            plugin.notifyPay("user cancel.", PluginResult.Status.ERROR, Count.YYJD_FAIL);
        }
    }

}
