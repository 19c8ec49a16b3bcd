/*
 * Runs a one-time order through a music billing SDK and reports the outcome to the caller. pay()
 * records a click statistic, stores the handler, activity, serviceId and a fresh order parameter
 * in fields, shows a loading dialog and starts InitTask. InitTask checks or sets up the SDK
 * environment on a background thread, then on the main thread dismisses the dialog and calls
 * payOnline. payOnline either hands the order to the SDK with a PayCallback2 or reports an error.
 * Every outcome passes through a notifyPay overload, which uses the fields set by the most recent
 * pay() call; a second pay() before the first finishes replaces them.
 */
package com.ixlavik.android.cm.yy.jd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cmsc.cmmusic.common.ExclusiveManagerInterface;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.OrderNumWorker;

import java.util.HashMap;

public class CmYyJdPlugin extends AbstractPaymentPlugin {

	public static final String TAG = "CmYyJdPlugin";
    /**
     * Set by each pay() call; both notifyPay overloads deliver to it and drop the result when it
     * is null.
     */
    private PluginResultHandler resultHandler;

    private Activity activity;
    private String payCode;

    /**
     * Written by checkInit on the background thread and again in applyInitResult on the main
     * thread; payOnline reads it to choose between ordering and the "sdk init failed" error.
     */
    private boolean initialized;

    /**
     * Package-private so PayCallback2 can return it as "cpparam" in the success JSON; a new value
     * is made on every pay() call.
     */
    String cpParam;
    /**
     * These ids are empty until the first pay() and are sent with every statistics event that
     * countEvent reports.
     */
    private  String actionId = "";
	private String methodId = "";

    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public boolean isEnabled() {
        // The class is loaded with initialize set to false, so only its presence is tested; any
        // Exception leaves the plugin disabled.
        boolean isEnable = false;
        try {
            Class.forName("com.cmsc.cmmusic.init.InitCmmInterface", false,
                    this.getClass().getClassLoader());
            isEnable = true;
        }catch (Exception e){}

        LogUtil.d(TAG, "cmyyjd isEnable = " + isEnable);
        return isEnable;
    }

    @Override
    public void pay(HashMap<String, Object> arg0,
                    PluginResultHandler arg1) {
        LogUtil.d(TAG, "cmyyjd pay.");
		// These casts throw ClassCastException if the map holds non-String values; missing keys
		// simply give null.
		actionId = (String)arg0.get("id");
		methodId = (String) arg0.get("methodid");
		Count.onActionReportEventOne(actionId,Count.YYJD_CLICK,methodId);

        resultHandler = arg1;
        activity = (Activity) arg0.get("context");

        InitCmmInterface.initSDK(activity);

        payCode = (String) arg0.get("serviceId");

        cpParam = OrderNumWorker.maker(18);
        LogUtil.d(TAG, "cmyyjd paycode = " + payCode + ",cpparmStr = " + cpParam);

        // Without an activity in the map, no task is started and the handler never receives a
        // result.
        if (activity != null) {
            InitTask initTask = new InitTask(activity, arg1);
            // The dialog is shown before the task starts and is dismissed either in
            // applyInitResult or by PayCallback2.
            showLoadDialog(activity, "加载中...");
            initTask.execute(arg0);
        }
    }

    @SuppressLint("NewApi")
    private final class InitTask extends AsyncTask {
        private Activity activity = null;
        private PluginResultHandler resultHandler = null;

        public InitTask(Activity activity, PluginResultHandler resultHandler) {
            this.activity = activity;
            this.resultHandler = resultHandler;
        }

        /**
         * The first initCheck decides everything when it passes; otherwise an exception from
         * initCmmEnv is only logged, and the second check alone gives the result.
         */
        private Boolean checkInit() {
            initialized = InitCmmInterface.initCheck(activity);
            if (!initialized) {
                try {
                    InitCmmInterface.initCmmEnv(activity);
                    LogUtil.d(TAG, "SDK Init...");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "cmyyjd initCmmEnv error = " + e.getMessage());

                }
                // check again after trying to set up the environment
                initialized = InitCmmInterface.initCheck(activity);
            }
            return initialized;
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground(Object... arg0) {
            return checkInit();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The cast holds because doInBackground always returns checkInit's Boolean.
            applyInitResult((Boolean) result);
        }

        private void applyInitResult(Boolean result) {
            initialized = result;
            dissmissDialog();
            // payOnline reports its failures through the plugin's resultHandler field, not through
            // the handler passed here.
            payOnline(activity,resultHandler);
        }
    }

    private void showLoadDialog(Activity context, String msg) {
        // The dialog has no title, and it is kept in the package-private field so that
        // PayCallback2 can dismiss it too.
        progressDialog = ProgressDialog.show(context, null, msg);
    }

    public void notifyPay(String str, PluginResult.Status status,String countactionds) {
        PluginResult pr;
        // A null or empty string gives a status-only result; for example, a null resMsg from
        // PayCallback2 arrives here as an ERROR with no message.
        if (str != null && !TextUtils.isEmpty(str) && !"".equals(str)) {
            pr = new PluginResult(status, str);
            LogUtil.d(TAG, "cmyyjd notifyPay status = " + status
                    + ",message responseStr = " + str);
        } else {
            pr = new PluginResult(status);
            LogUtil.d(TAG, "cmyyjd notifyPay status = " + status);
        }
        if (resultHandler != null) {
            resultHandler.onHandlePluginResult(pr);
        }
		// The statistic is reported after the handler call, so it is sent even when no handler was
		// set.
		countEvent(countactionds);
    }

    /**
     * PayCallback2 uses this overload for success, so that the OK result carries a JSON object
     * rather than a string.
     */
    void notifyPay(JsonObject message,
                           PluginResult.Status status,String countactionds) {
        PluginResult pr;
        if (message != null) {
            pr = new PluginResult(status, message);
            LogUtil.d(TAG, "cmyyjd notifyPay status = " + status
                    + ",message jsonobject = " + message.toString());
        } else {
            pr = new PluginResult(status);
            LogUtil.d(TAG, "cmyyjd jsonboject notifyPay status = " + status);
        }
        if (resultHandler != null) {
            resultHandler.onHandlePluginResult(pr);
        }
		countEvent(countactionds);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // The SDK is told to exit whenever the host activity is destroyed, even if pay() was never
        // called.
        InitCmmInterface.exitApp(activity);
    }

    private void payOnline(Activity activity,
                           PluginResultHandler resultHandler) {
        if (initialized) {
            payOnlieRequest(activity);
        } else {
            notifyPay("sdk init failed", PluginResult.Status.ERROR, Count.YYJD_FAIL);
        }
    }

    private void payOnlieRequest(Activity activity) {
        // A missing serviceId yields the "paycode is null" error; the same message is used when
        // cpParam is empty.
        if (activity != null && payCode != null && !TextUtils.isEmpty(payCode)
                && cpParam != null && !TextUtils.isEmpty(cpParam)) {
            // PayCallback2 keeps a reference to this plugin so that it can reach progressDialog,
            // cpParam and notifyPay.
            ExclusiveManagerInterface.exclusiveOnce(activity, payCode, cpParam,
                    new PayCallback2(this));
        } else {
            notifyPay("paycode is null", PluginResult.Status.ERROR,
                    Count.YYJD_FAIL);
        }
    }

    private void dissmissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    ProgressDialog progressDialog;

	private void countEvent(String countactionds){
		// A null or empty event name skips the report.
		if(countactionds != null && !TextUtils.isEmpty(countactionds)){
			Count.onActionReportEventOne(actionId, countactionds, methodId);
		}
	}
}
