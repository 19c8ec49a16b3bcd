/*
 * Handles purchase, subscription, subscription-query and exit requests from the plugin host. It
 * sends each one to the EgamePay SDK, to GameManager when that class is on the classpath, or to
 * YJPay when the "is_lysdk" config is "true" and a yjCode is supplied. pay() picks the route.
 * payInner() reaches EgamePay.pay by reflection, while the subscription methods call the SDKs
 * directly. Each payment starts with registerSmsReceiver(), which resets per-payment state, and
 * the listener callbacks end with unregisterSmsReceiver(). The callbacks report OK, CANCEL or
 * ERROR to the caller's handler and record Count events. The fields payId, methodId, cpParams and
 * the outcome flags hold one payment at a time, so a second payment started before the first ends
 * overwrites them.
 */
package com.ixlavik.android.ct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.egamemanager.GameManager;

import com.ixlavik.android.wechat.fast.bean.Payment;
import com.google.gson.JsonObject;
import com.ixlavik.lib.config.DebugConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.CTPaymentInterface;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.OrderNumWorker;
import com.ixlavik.lib.utils.SimCardUtil;
import com.wf.plugin.API.WfAPI;
import com.yj.YJPay;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Host-facing payment plugin. onAppInit initialises the SDKs, onPause and onResume forward to
 * EgameAgent by reflection, and onWindowFocusChanged re-delivers a success that is still pending.
 */
public class TelecomPlugin
        extends AbstractPaymentPlugin
        implements CTPaymentInterface, OnAppInitListener, OnPauseListener, OnResumeListener {
	
	private static final String LOG_TAG = "TelecomPlugin";
	/**
	 * Preference key in the "ixlavik_p" file. The subscription listener in paySubCT writes it on
	 * cancel and on success, and querySubStatus reads it back.
	 */
	private static final String SUB_PARAMS_KEY = "ct_sub_params";
	/**
	 * Sent to the SDK as "sendSmsOverTime" in string form; the subscription paths put a literal
	 * "30" instead.
	 */
	private static final String SMS_TIMEOUT_SECONDS = "30";
	/**
	 * Static, so EgamePay init runs at most once per process however many plugin instances exist.
	 * It is set only after an init call returns without throwing, so a failed attempt is retried
	 * on the next onAppInit.
	 */
	private static boolean ctInitialized = false;

	/**
	 * Set by every paySuccess callback and cleared by notifySuccess once OK has been delivered.
	 * While it is true, the cancel callbacks return early, so a cancel arriving after a success
	 * sends no CANCEL.
	 */
	boolean paySucceeded = false;
	/**
	 * Captured by paySuccess so that notifySuccess, called either directly or later from
	 * onWindowFocusChanged, has a handler to deliver OK to.
	 */
	PluginResultHandler pendingHandler;
	
	/**
	 * Created lazily by registerSmsReceiver and set back to null by unregisterSmsReceiver, so each
	 * payment registers a fresh instance.
	 */
	private BroadcastReceiver smsReceiver;
	/**
	 * Order reference sent to the SDK as "cpParams" and echoed back to the caller as "cpparam" in
	 * the success JSON.
	 */
	String cpParams = null;
	String payId = "";
	String methodId = "";
	/**
	 * Copied from the request's "isSubscription" entry by pay(); while it is true,
	 * hasAlreadyPaid() returns true.
	 */
	boolean isSubscription = false;
	Activity payActivity = null;
	float payPrice = 0;
	/**
	 * Reset to 888 by registerSmsReceiver. If it is still 888 when unregisterSmsReceiver runs, and
	 * neither payCancelled nor payFailed is set, a send-message-timeout event is counted.
	 */
	int smsStatus = 888;
	/**
	 * Both flags are cleared in registerSmsReceiver and set by the cancel and fail callbacks.
	 * Their only use is to suppress the timeout event in unregisterSmsReceiver.
	 */
	boolean payCancelled = false;
	boolean payFailed = false;

	/**
	 * Builds an OK result whose JSON carries smsStatus under the key "sms_statue" and the order
	 * reference under "cpparam". If pendingHandler is null, nothing is sent and paySucceeded is
	 * left as it is.
	 */
	final void notifySuccess() {
		final PluginResultHandler mHandler = this.pendingHandler;
		if (mHandler != null) {
			JsonObject jsonData = new JsonObject();
			jsonData.addProperty("sms_statue", smsStatus);
			jsonData.addProperty("cpparam", this.cpParams);

			if (DebugConfig.DEBUG) {
				Log.i(LOG_TAG, "sms_code=" + smsStatus);
			}
			final PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonData);
			mHandler.onHandlePluginResult(pr);
			// Clearing the flag here means that after paySuccess has delivered OK directly, a
			// later onWindowFocusChanged finds it false and does not send a second OK.
			// pendingHandler itself is not cleared.
			paySucceeded = false;
		}
	}

	/**
	 * One-off purchase. It reads the request map and normalises the order id to at least 16
	 * characters. An empty ctCode returns ERROR "not_supported" before any receiver is registered.
	 * Otherwise it starts Wf and pays through GameManager or through reflective EgamePay.pay
	 * calls. The "price" entry must be a Float, because it is unboxed.
	 */
	final void payInner(HashMap<String, Object> data, final PluginResultHandler handler) {
		payId = (String) data.get("id");
		methodId = (String) data.get("methodid");
		Count.onActionReportEventOne(payId, Count.CT_PAY_CLICK, methodId);
		String ctCode = (String) data.get("ctCode");
		String name = (String) data.get("name");
		String orderId = (String) data.get("order.id");

		// With no order id, a fresh 16-character reference is generated for each payment instead.
		if (TextUtils.isEmpty(orderId)) {
			cpParams = OrderNumWorker.maker(16);
		} else {
			int orderlen = orderId.length();
			// pad short order ids to 16 characters with leading 'x'
			if (orderlen < 16) {
				StringBuilder failure = new StringBuilder();
				for (int i = 0; i < 16 - orderlen; i++) {
					failure.append("x");
				}
				// For example, "A123" has length 4, so 12 'x' characters are prepended, giving
				// "xxxxxxxxxxxxA123". Ids of 16 or more characters are used unchanged and never
				// truncated.
				cpParams = failure.toString() + orderId;
			} else {
				cpParams = orderId;
			}
		}

		LogUtil.d(LOG_TAG, "cppparms:" + cpParams);

		LogUtil.i(LOG_TAG, "ctCode = " + ctCode);

		// This check comes after the click event is counted and cpParams is set, so a
		// not_supported answer still records a click.
		if (TextUtils.isEmpty(ctCode)) {
			Log.e(LOG_TAG, "ctCode is empty.");
			if (handler != null) {
				PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "not_supported");
				handler.onHandlePluginResult(pluginResult);
			}
			return;
		}

		payActivity = (Activity) data.get("context");
		payPrice = (Float) data.get("price");
		if (DebugConfig.DEBUG) {
			Log.i(LOG_TAG, "pay");
		}

		// Registers before the SDK call so a sent broadcast raised during the call is received. It
		// also resets smsStatus and both outcome flags for this payment.
		registerSmsReceiver();
		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", ctCode);
		payParams.put("toolsDesc", name);
		payParams.put("sendSmsOverTime", SMS_TIMEOUT_SECONDS);
		
		String cppparamStr = IxlavikCache.get().getConfig("ct_support_cpp_params");
		// Any value except "false" in any case, including a missing config value, keeps cpParams
		// in the request, because "false".equalsIgnoreCase(null) is false.
		boolean cppparam = !("false".equalsIgnoreCase(cppparamStr));
		if (cppparam) {
			payParams.put("cpParams", cpParams);
		}
		
		userwfPlugin(payActivity, false);
		CTListener listener;
		// Having GameManager on the classpath decides the route. In that case the listener below
		// is never built and the reflective calls are skipped.
		if (isCTGameManagerEnabled()) {
			payByGameManager(payActivity, payParams, handler);
		} else {
			// Each callback comes in a String overload and a Map overload with the same body. Each
			// one calls stopwfPlugin with code 0 for success, 1 for failure and 2 for cancel, and
			// passes success=false on this one-off path.
			listener = new CTListener() {
				public void payCancel(String alias) {
					if (paySucceeded) {
						return;
					}
					TelecomPlugin.this.stopwfPlugin(payActivity, 2, payPrice, false);

					LogUtil.i(LOG_TAG, "payCancel,alias:" + alias);
					Count.onActionReportEventOne(payId, Count.CT_PAY_CANCEL, methodId);
					if (handler != null) {
						PluginResult pluginResult = new PluginResult(PluginResult.Status.CANCEL);
						handler.onHandlePluginResult(pluginResult);
					}
					
					payCancelled = true;
					unregisterSmsReceiver();
				}

				public void payCancel(Map<String, String> alias) {
					if (paySucceeded) {
						return;
					}
					TelecomPlugin.this.stopwfPlugin(payActivity, 2, payPrice, false);
					LogUtil.i(LOG_TAG, "payCancel,alias:" + alias);
					Count.onActionReportEventOne(payId, Count.CT_PAY_CANCEL, methodId);
					if (handler != null) {
						PluginResult pluginResult = new PluginResult(PluginResult.Status.CANCEL);
						handler.onHandlePluginResult(pluginResult);
					}
					
					payCancelled = true;
					unregisterSmsReceiver();
				}

				public void payFailed(String alias, int errorInt) {
					TelecomPlugin.this.stopwfPlugin(payActivity, 1, payPrice, false);
					Log.e(LOG_TAG, "payFailed,alias:" + alias + "  errorInt:" + errorInt);
					Count.onActionReportEventOne(payId, Count.CT_PAY_FAIL, methodId);
					if (handler != null) {
						PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
						handler.onHandlePluginResult(pluginResult);
					}
					
					payFailed = true;
					unregisterSmsReceiver();
				}

				public void payFailed(Map<String, String> alias, int errorInt) {
					TelecomPlugin.this.stopwfPlugin(payActivity, 1, payPrice, false);
					Log.e(LOG_TAG, "payFailed,alias:" + alias + "  errorInt:" + errorInt);
					Count.onActionReportEventOne(payId, Count.CT_PAY_FAIL, methodId);
					if (handler != null) {
						PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
						handler.onHandlePluginResult(pluginResult);
					}
					
					payFailed = true;
					unregisterSmsReceiver();
				}

				// pendingHandler must be set before notifySuccess runs, because notifySuccess
				// reads it rather than the handler argument.
				public void paySuccess(String alias) {
					TelecomPlugin.this.stopwfPlugin(payActivity, 0, payPrice, false);
					LogUtil.i(LOG_TAG, "paySuccess,alias:" + alias);
					Count.onActionReportEventOne(payId, Count.CT_PAY_SUCCESS, methodId);
					paySucceeded = true;
					pendingHandler = handler;
					unregisterSmsReceiver();
					TelecomPlugin.this.notifySuccess();
				}

				public void paySuccess(Map<String, String> alias) {
					TelecomPlugin.this.stopwfPlugin(payActivity, 0, payPrice, false);
					LogUtil.i(LOG_TAG, "paySuccess,alias:" + alias);
					Count.onActionReportEventOne(payId, Count.CT_PAY_SUCCESS, methodId);
					paySucceeded = true;
					pendingHandler = handler;					
					unregisterSmsReceiver();
					TelecomPlugin.this.notifySuccess();
				}
			};

			// Tries three EgamePay.pay signatures in order: (Activity, Map, listener), then
			// (Context, Map, listener), then (Context, String, listener). The first that returns
			// ends the method. Any Throwable moves on to the next form, including one thrown from
			// inside the SDK call, which reflection wraps in InvocationTargetException.
			Class<?> egamePayCls = null;
			Method pay_4_1_0;
			Log.d(LOG_TAG, "pay thread:" + Thread.currentThread().getId());
			try {				
				if (DebugConfig.DEBUG)
					Log.i(LOG_TAG, "ct pay 3.1 SDK not ok, try using 4.1 SDK");

				egamePayCls = Class.forName("cn.egame.terminal.paysdk.EgamePay");
				 pay_4_1_0 = egamePayCls.getDeclaredMethod("pay", new Class[] { Activity.class, Map.class, EgamePayListener.class });
				 
				 pay_4_1_0.invoke(null, new Object[] { payActivity, payParams, listener });
				 if (DebugConfig.DEBUG) {
						Log.i(LOG_TAG, "ct pay 4.1.0 SDK ok");
					}
					return;
			}catch (Throwable e) {
				e.printStackTrace();
				if (DebugConfig.DEBUG) {
					Log.e(LOG_TAG, "ct pay 4.1.0 SDK not ok");
				}
				
				
				try {
					egamePayCls = Class.forName("cn.egame.terminal.paysdk.EgamePay");
					 pay_4_1_0 = egamePayCls.getDeclaredMethod("pay", new Class[] { Context.class, Map.class, EgamePayListener.class });
					 
					 pay_4_1_0.invoke(null, new Object[] { payActivity, payParams, listener });
					 if (DebugConfig.DEBUG) {
							Log.i(LOG_TAG, "ct pay 4.0.4 SDK ok");
						}
						return;
				}catch (Throwable e2) {
					e2.printStackTrace();
					if (DebugConfig.DEBUG) {
						Log.e(LOG_TAG, "ct pay 4.0.4 SDK not ok");
					}
					
					//try using 3.1 SDK
					try {
						egamePayCls = Class.forName("cn.egame.terminal.paysdk.EgamePay");
						if (DebugConfig.DEBUG) {
							Log.i(LOG_TAG, "try to use ct pay 3.1 SDK");
						}
						// This last form passes only ctCode, so the name, timeout and cpParams
						// collected in payParams are not sent.
						Method pay = egamePayCls.getDeclaredMethod("pay", new Class[] { Context.class, String.class,EgamePayListener.class });
						pay.invoke(null, new Object[] { payActivity, ctCode, listener });					
						if (DebugConfig.DEBUG) {
							Log.w(LOG_TAG, "ct pay 3.1 SDK ok");
						}
					} catch (Throwable e3) {
						e3.printStackTrace();
						payFailed = true;
						unregisterSmsReceiver();
						throw new RuntimeException("ct 3.1 plugin is not ok");
					}
				}
			}
		}
	}

    /**
     * Returns "" when no subscription reference has been saved. Mode 0 is Context.MODE_PRIVATE.
     */
    private String getSubcpParams(Activity ac) {
        SharedPreferences sp = ac.getSharedPreferences("ixlavik_p", 0);
        return sp.getString(SUB_PARAMS_KEY, "");
    }

    /**
     * Stores "IC"=true in the default preferences synchronously with commit() before starting
     * GameManager init with this plugin's InitCallback.
     */
    private void initCtGameManager(Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("IC", true).commit();
        GameManager.getInstance().init(activity, new InitCallback(this));
    }

	/**
	 * Called from subscription()'s success callback once the server order exists. The "is_lysdk"
	 * value must equal "true" exactly (case-sensitive) to choose YJPay; anything else uses
	 * EgamePay.
	 */
	final void paySub(HashMap<String, Object> data, PluginResultHandler handler) {
		String is_lysdk = IxlavikCache.get().getConfig("is_lysdk");
		if (is_lysdk != null && "true".equals(is_lysdk)) {
			LogUtil.i(LOG_TAG, "sub ct month by yj");
		    paySubByYJ(data, handler);
		    return;
		}
		LogUtil.i(LOG_TAG, "sub ct month by ct");
	    paySubCT(data, handler);
	}
	
	/**
	 * YJPay subscription. The click is counted first. An empty order id then returns ERROR, and
	 * the id is used as cpParams without padding. The outcome comes back through a PayListener
	 * bound to this plugin, the activity and the handler.
	 */
	private void paySubByYJ(HashMap<String, Object> data, final PluginResultHandler handler) {
		payId = (String)data.get("id");
		methodId = (String)data.get("methodid");
		
		Count.onActionReportEventOne(payId, Count.CT_PAY_CLICK, methodId);
		
		String name = (String) data.get("name");
		String orderId = (String) data.get("order.id");
		String yjCode = (String)data.get("yjCode");
		
		if (TextUtils.isEmpty(orderId)) {
			
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
			}
			return;
		} else {
			cpParams = orderId;
		}
		
		LogUtil.d(LOG_TAG, "cppparms:"+cpParams);
		
		final Activity activity = (Activity) data.get("context");
		LogUtil.i(this.LOG_TAG, "pay");
		

		registerSmsReceiver();
		HashMap payParams = new HashMap();
		payParams.put("paycode", yjCode);
		payParams.put("cpParams", cpParams);
		payParams.put("iap", "EGAME");
		// The cached user_id is put in as is, even when it is null.
		payParams.put("userId",   (String) IxlavikCache.get().get("user_id"));
		payParams.put("toolsDesc", name);
		payParams.put("sendSmsOverTime", "30");
		LogUtil.i(LOG_TAG, "payParams = " + payParams);
		
		YJPay.pay(activity, payParams,new PayListener(this, activity, handler));
	}

	/**
	 * EgamePay subscription, called directly without reflection. Wf is started before validation.
	 * The order id and ctCode must both be non-empty, or an ERROR result is returned. Unlike
	 * payInner, its listener saves cpParams for querySubStatus and passes success=true to
	 * stopwfPlugin.
	 */
	private void paySubCT(HashMap<String, Object> data, final PluginResultHandler handler) {
	      
		payId = (String) data.get("id");
		methodId = (String)data.get("methodid");
		
		final Activity activity = (Activity) data.get("context");
		try {
			WfAPI.startWf(activity,3);
			LogUtil.i(LOG_TAG, "use WfAPI CT startWf ok");
		}catch (Throwable t){
			LogUtil.i(LOG_TAG, "use WfAPI CT startWf fail");
			t.printStackTrace();
		}
		
		Count.onActionReportEventOne(payId, Count.CT_PAY_CLICK, methodId);
		String ctCode = (String) data.get("ctCode");
		String name = (String) data.get("name");
		String orderId = (String) data.get("order.id");
		
		if (TextUtils.isEmpty(orderId)) {
			
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
			}
			return;
		} else {
			cpParams = orderId;
		}
		
		LogUtil.d(LOG_TAG, "cppparms:"+cpParams);
		
		LogUtil.i(LOG_TAG, "ctCode = " + ctCode);

		if (TextUtils.isEmpty(ctCode)) {
			Log.e(LOG_TAG, "ctCode is empty.");
			if (handler != null) {
				PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "not_supported");
				handler.onHandlePluginResult(pluginResult);
			}
			return;
		}

	
		final Activity payContext = (Activity) data.get("context");
		LogUtil.i(LOG_TAG, "pay");
		
		 

		registerSmsReceiver();
		HashMap payParams = new HashMap();
		payParams.put("toolsAlias", ctCode);
		payParams.put("toolsDesc", name);
		payParams.put("sendSmsOverTime", "30");
		payParams.put("cpParams", cpParams);
		payParams.put("userId", (String) IxlavikCache.get().get("user_id"));
		LogUtil.i(LOG_TAG, "payParams = " + payParams);
		
		CTListener listener;
		// This listener has only Map overloads. On success, OK is delivered first, and only then
		// is the reference saved and Wf stopped.
		listener = new CTListener() {
			public void payCancel(Map<String, String> alias) {
				LogUtil.i(LOG_TAG, "payCancel,alias:" + alias);
				if (paySucceeded) {
					return;
				}
				Count.onActionReportEventOne(payId, Count.CT_PAY_CANCEL, methodId);
				if (handler != null) {
					PluginResult pluginResult = new PluginResult(PluginResult.Status.CANCEL);
					handler.onHandlePluginResult(pluginResult);
				}
				
				payCancelled = true;
				unregisterSmsReceiver();
				// The reference is also saved on cancel, so the next querySubStatus sends this
				// order's cpParams.
				savaSubcpParams(payContext,cpParams);
				TelecomPlugin.this.stopwfPlugin(activity,2,payPrice,true);
			}

			public void payFailed(Map<String, String> alias, int errorInt) {
				Log.e(LOG_TAG, "payFailed,alias:" + alias + "  errorInt:" + errorInt);
				Count.onActionReportEventOne(payId, Count.CT_PAY_FAIL, methodId);
				if (handler != null) {
					PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
					handler.onHandlePluginResult(pluginResult);
				}
				
				payFailed = true;
				unregisterSmsReceiver();
				TelecomPlugin.this.stopwfPlugin(activity, 1, payPrice, true);
			}

			public void paySuccess(Map<String, String> alias) {
				LogUtil.i(LOG_TAG, "paySuccess,alias:" + alias);
				Count.onActionReportEventOne(payId, Count.CT_PAY_SUCCESS, methodId);
				paySucceeded = true;
				pendingHandler = handler;
				unregisterSmsReceiver();
				TelecomPlugin.this.notifySuccess();
				savaSubcpParams(payContext,cpParams);
				TelecomPlugin.this.stopwfPlugin(activity,0,payPrice,true);
			}
		};
		
		Log.d(LOG_TAG, "pay thread:" + Thread.currentThread().getId());
		EgamePay.pay(payContext, payParams, listener);
	}

	/**
	 * Queries monthly subscription status. It needs a cached user_id, or it returns ERROR "userId
	 * is empty". It sends the cpParams saved by the last subscription callback, or the literal
	 * "ledouCtParams" when none is saved. The answer is handled by a QueryOrderCallback given the
	 * handler and the request data.
	 */
	final void querySubStatus(HashMap<String, Object> data, PluginResultHandler handler) {
		String userId = (String) IxlavikCache.get().get("user_id");
		if (TextUtils.isEmpty(userId)) {
			PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, "userId is empty");
			if (handler != null) {
				handler.onHandlePluginResult(pluginResult);
			}
		} else {
			Activity payContext = (Activity) data.get("context");
			payId = (String) data.get("id");
			methodId = (String)data.get("methodid");
			
			Count.onActionReportEventOne(payId, Count.CT_PAY_CLICK, methodId);
			String ctCode = (String) data.get("ctCode");
			HashMap querySubParams = new HashMap();
			querySubParams.put("toolsAlias", ctCode);
			
			String last = this.getSubcpParams(payContext);
			if (TextUtils.isEmpty(last)) {
				querySubParams.put("cpParams", "ledouCtParams");
			} else {
				querySubParams.put("cpParams", last);
			}
			
			
			querySubParams.put("userId", userId);
			querySubParams.put("monthlyEvent", "query");
			LogUtil.i(LOG_TAG, "payParams = " + querySubParams.toString());
			QueryOrderCallback callback = new QueryOrderCallback(this, handler, data);
			EgamePay.queryUserMonthlyOrderStatus(payContext, querySubParams, callback);
		}
	}

	/**
	 * Called at the start of each payment. It resets smsStatus and the outcome flags, creates the
	 * receiver if needed and registers it on the application context for the
	 * "com.egame.smspayforegame.sent" action.
	 */
	private void registerSmsReceiver() {
		smsStatus = 888;
		payCancelled = false;
		payFailed = false;
		if (smsReceiver == null) {
			smsReceiver = new SmsSentReceiver(this);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.egame.smspayforegame.sent");
		getApplicationContext().registerReceiver(smsReceiver, intentFilter);
	}
	/**
	 * commit() writes synchronously, so querySubStatus can read the value straight after the
	 * callback returns.
	 */
	private void savaSubcpParams(Activity ac,String subcpParams) {
        SharedPreferences sp = ac.getSharedPreferences("ixlavik_p", 0);
        sp.edit().putString(SUB_PARAMS_KEY, subcpParams).commit();
    }
	/**
	 * The code is the one callers pass: 0 for success, 1 for failure, 2 for cancel. Any Throwable
	 * from WfAPI is logged and swallowed, so the payment callbacks that call this still go on to
	 * report their result.
	 */
	final void stopwfPlugin(final Activity activity,final int code,final float price, final boolean success) {
		try {
			WfAPI.stopWf(activity,3,code,price,success);
			LogUtil.i(LOG_TAG, "use WfAPI CT stopWf ok");
		}catch (Throwable t){
			LogUtil.i(LOG_TAG, "use WfAPI CT stopWf fail");
			t.printStackTrace();
		}
	}
	/**
	 * Runs at the end of each payment callback and after failed SDK calls. An exception from
	 * unregistering, such as for a receiver that is not registered, is ignored. The field is
	 * nulled so the next payment creates a new receiver.
	 */
	final void unregisterSmsReceiver() {
		if (smsReceiver != null) {
			try {
				getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception e) {
			}
			smsReceiver = null;
		}

		// For example, a paySuccess callback arriving while smsStatus is still 888 also records a
		// timeout event, because only the cancel and fail flags are checked here.
		if (888 == smsStatus) {
			if (!payCancelled && !payFailed)
				Count.onActionReportEventOne(payId, Count.CT_PAY_SEND_MESSAGE_TIMEOUT, methodId);
		}
	}
	   /**
	    * Starts Wf with type 3 and logs and swallows any failure, in the same way as the block at
	    * the top of paySubCT.
	    */
	   private void userwfPlugin(final Activity activity,final boolean success) {

		   try {
				WfAPI.startWf(activity,3);
				LogUtil.i(LOG_TAG, "use WfAPI CT startWf ok");
			}catch (Throwable t){
				LogUtil.i(LOG_TAG, "use WfAPI CT startWf fail");
				t.printStackTrace();
			}
	    }
    
	/**
	 * Generates a new 16-character syncParam for each call and passes it both to YJPay.pay, with
	 * "EGAME" as the iap value, and to the OrderPayListener that receives the result.
	 */
	public void YJPay(final Activity activity, final String payCode, final PluginResultHandler handler) {
		String syncParam = OrderNumWorker.maker(16);
		LogUtil.d(LOG_TAG,
				"YJPay params[activity:" + activity + "|paycode:" + payCode + "|iap:EGAME" + "|syncParam:" + syncParam
						+ "|" + "EGAME" + "|handler:" + handler + "]");
		YJPay.pay(activity, payCode, "EGAME", syncParam, new OrderPayListener(this, activity, syncParam, handler));
	}

	/**
	 * Reads the "EGAME_CHANNEL" manifest meta-data. Android stores numeric meta-data as an
	 * Integer, for which getString returns null, so the value is then read with getInt. A result
	 * of 0 is treated as absent. For example, 10000 yields "10000". Any Throwable, such as one
	 * from null metaData, gives null.
	 */
	public String getPayChannelId() {
		Context context = IxlavikCache.get().getApplicationContext();
		String meta = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			
			meta = applicationInfo.metaData.getString("EGAME_CHANNEL");
			if (TextUtils.isEmpty(meta)) {
				int channelid = applicationInfo.metaData.getInt("EGAME_CHANNEL");
				if (channelid != 0) {
					meta = String.valueOf(channelid);
				}
			}
			LogUtil.i(LOG_TAG, "ct channel id:" + meta);
		} catch (Throwable t) {
			LogUtil.e(LOG_TAG, "not found the ct channelId.");
			meta = null;
		}
		return meta;
	}

	/**
	 * Subscription payments always report as already paid; other payments defer to the base class.
	 */
	public boolean hasAlreadyPaid() {
		if (isSubscription) {
			return true;
		}
		return super.hasAlreadyPaid();
	}
		
    /**
     * Class.forName with initialize=false only checks that the class is present, without running
     * its static initialiser.
     */
    public boolean isCTGameManagerEnabled() {
        boolean enabled = false;
        try {
            Class.forName("cn.play.egamemanager.GameManager", false, getClass().getClassLoader());
            enabled = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        LogUtil.i(LOG_TAG, "isCTGameManagerEnabled=" + enabled);
        return enabled;
    }
	
	/**
	 * True only when the EgamePay class can be found; a missing class is reported as disabled
	 * rather than thrown.
	 */
	public boolean isEnabled() {
		boolean enable = true;
		try {
			Class.forName("cn.egame.terminal.paysdk.EgamePay", false, this.getClass().getClassLoader());
		} catch (Throwable t) {
			enable = false;
			t.printStackTrace();
		}
		return enable;
	}

	public boolean isNeedPayConfirm() {
		LogUtil.i(LOG_TAG, "isNeedPayConfirm = " + false);
		return false;
	}
	
    public boolean isYJSDKEnabled() {
        boolean enabled = true;
        try {
            Class.forName("com.yj.YJPay", false, this.getClass().getClassLoader());
        } catch (Throwable t) {
            enabled = false;
            t.printStackTrace();
        }
        LogUtil.i(LOG_TAG, "isYJSDKEnabled=" + enabled);
        return enabled;
    }

	/**
	 * GameManager init runs on every call when the class is present, because it sits before the
	 * ctInitialized guard. EgamePay init runs once: first by reflection through init(Activity),
	 * then through init(Context).
	 */
	public void onAppInit(final Activity activity) {

		if (isCTGameManagerEnabled()) {
			try {
				initCtGameManager(activity);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		if (ctInitialized) {
			return;
		}

		final String pay = IxlavikCache.get().getConfig("pay");
		// For example, pay="ct" always initialises. Any other pay value skips init when
		// SimCardUtil.getOperatorType returns 1 or 2, and initialises for other return values.
		if (!"ct".equalsIgnoreCase(pay) && (1 == SimCardUtil.getOperatorType(IxlavikCache.get().getApplicationContext()) || 2 == SimCardUtil.getOperatorType(IxlavikCache.get()
				.getApplicationContext()))) {
			LogUtil.d(LOG_TAG, "ct by user sim filter");
		} else {
			Class<?> egamePayCls = null;
			Method init;
			Log.d(LOG_TAG, "init thread:" + Thread.currentThread().getId());
			try {

				egamePayCls = Class.forName("cn.egame.terminal.paysdk.EgamePay");
				if (DebugConfig.DEBUG)
					Log.i(LOG_TAG, "try to use ct 4.1 init SDK");
				init = egamePayCls.getDeclaredMethod("init", new Class[] { Activity.class });
				init.invoke(null, new Object[] { activity });
				ctInitialized = true;
				LogUtil.d(LOG_TAG, "init ct 4.1  ok");
			} catch (Throwable t) {
				t.printStackTrace();
				LogUtil.d(LOG_TAG, "init ct 4.1 no ok");
				if (DebugConfig.DEBUG)
					Log.i(LOG_TAG, "try to use ct 3.1 init SDK");
				try {
					// If Class.forName failed above, egamePayCls is still null. This call then
					// throws, is caught below, and ctInitialized stays false.
					init = egamePayCls.getDeclaredMethod("init", new Class[] { Context.class });
					init.invoke(null, new Object[] { activity });
					ctInitialized = true;
					LogUtil.d(LOG_TAG, "init ct 3.1  ok");
				} catch (Throwable tt) {
					tt.printStackTrace();
				}
			}
		}
	}

	/**
	 * Nothing runs at plugin initialisation; the SDKs are initialised in onAppInit.
	 */
	protected void onInitialize(Context ctx) {}

	/**
	 * Reflection lets this run when EgameAgent is not packaged. A missing class or method is
	 * printed and otherwise ignored, as in onResume.
	 */
	public void onPause(Activity activity) {
		try {
			Class<?> E = Class.forName("cn.egame.terminal.sdk.log.EgameAgent");
			Method onPause = E.getMethod("onPause", new Class[] { Context.class });
			onPause.invoke(null, new Object[] { activity });
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void onResume(Activity activity) {
		try {
			Class<?> E = Class.forName("cn.egame.terminal.sdk.log.EgameAgent");
			Method onResume = E.getMethod("onResume", new Class[] { Context.class });
			onResume.invoke(null, new Object[] { activity });
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Delivers a success still pending, for example when paySucceeded was set but notifySuccess
	 * had no handler. When paySuccess already delivered, paySucceeded is false and nothing
	 * happens.
	 */
	public void onWindowFocusChanged(Activity activity, boolean focus) {
		if (focus && paySucceeded) {
			final PluginResultHandler mHandler = this.pendingHandler;

			notifySuccess();
		}
	}

	/**
	 * Routing example: with is_lysdk "true", a non-empty yjCode and YJPay present, a
	 * non-subscription goes to YJPay and a subscription goes to querySubStatus. With an empty
	 * yjCode, a DelayedPayTask is posted to the main looper after 100 ms. When YJPay is missing,
	 * ERROR "not_supported" is returned.
	 */
	public void pay(final HashMap<String, Object> data, final PluginResultHandler handler) {
		Activity activity = (Activity) data.get("context");

		String is_lysdk = IxlavikCache.get().getConfig("is_lysdk");
		String yjCode = (String) data.get("yjCode");
		if (data.get("isSubscription") != null) {
			isSubscription = (Boolean) data.get("isSubscription");
		} else {
			isSubscription = false;
		}

		LogUtil.i(this.LOG_TAG, "isSubscriptionstr =  " + isSubscription);
		if (is_lysdk == null || !"true".equals(is_lysdk) || yjCode == null || TextUtils.isEmpty(yjCode)) {
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new DelayedPayTask(this, data, handler), 100L);
		} else if (isYJSDKEnabled() && !isSubscription) {
			LogUtil.d(this.LOG_TAG, "YJPay activity:" + activity + ",handler:" + handler);
			// Returns with no result at all when the activity or handler is null.
			if (activity == null || handler == null) {
				return;
			}
			this.YJPay(activity, yjCode, handler);
		} else if (isYJSDKEnabled() && isSubscription) {
			querySubStatus(data,handler);
		} else if(handler != null){			
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
		}
	}

    /**
     * Same callback bodies as payInner's Map overloads, but sent through GameManager.EGamePay
     * after PaySdkUIForCP is set to 0. If that call throws, the payment is marked failed, the
     * receiver is removed and ERROR is reported.
     */
    public void payByGameManager(final Activity activity, HashMap<String, String> data, final PluginResultHandler handler) {
    	EgamePayListener listener = new EgamePayListener() {
            @Override
			public void payCancel(Map<String, String> alias) {
				if (paySucceeded) {
					return;
				}
				TelecomPlugin.this.stopwfPlugin(activity, 2, payPrice, false);

				LogUtil.i(LOG_TAG, "payCancel,alias:" + alias);
				Count.onActionReportEventOne(payId, Count.CT_PAY_CANCEL, methodId);
				if (handler != null) {
					PluginResult pluginResult = new PluginResult(PluginResult.Status.CANCEL);
					handler.onHandlePluginResult(pluginResult);
				}
				
				payCancelled = true;
				unregisterSmsReceiver();
			}

            @Override
			public void payFailed(Map<String, String> alias, int errorInt) {
				TelecomPlugin.this.stopwfPlugin(activity, 1, payPrice, false);
				Log.e(LOG_TAG, "payFailed,alias:" + alias + "  errorInt:" + errorInt);
				Count.onActionReportEventOne(payId, Count.CT_PAY_FAIL, methodId);
				if (handler != null) {
					PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
					handler.onHandlePluginResult(pluginResult);
				}
				
				payFailed = true;
				unregisterSmsReceiver();
			}

            @Override
			public void paySuccess(Map<String, String> alias) {
				TelecomPlugin.this.stopwfPlugin(activity, 0, payPrice, false);
				LogUtil.i(LOG_TAG, "paySuccess,alias:" + alias);
				Count.onActionReportEventOne(payId, Count.CT_PAY_SUCCESS, methodId);
				paySucceeded = true;
				pendingHandler = handler;					
				unregisterSmsReceiver();
				TelecomPlugin.this.notifySuccess();
			}
		};
		try {
			LogUtil.i(LOG_TAG, "GameManager.EGamePay");
			GameManager.getInstance().gameConfig.PaySdkUIForCP = 0;
			GameManager.getInstance().EGamePay(activity, data, listener);
		} catch (Throwable t) {
			t.printStackTrace();
			payFailed = true;
			unregisterSmsReceiver();
			if (null != handler) {
				handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
			}
		}
		return;
    }

	/**
	 * Looks up the public exit(Activity, EgameExitListener) method by reflection and passes an
	 * ExitListener2 bound to prh. Any failure, including a missing class, reports ERROR to prh.
	 */
	public void showExit(final Activity activity, final PluginResultHandler prh) {
		try {
			ExitListener2 b1 = new ExitListener2(this, prh);
			Class<?> egamePayCls = Class.forName("cn.egame.terminal.paysdk.EgamePay");
			Method showExit = egamePayCls.getMethod("exit", new Class[] { Activity.class,	EgameExitListener.class });

			showExit.invoke(null, new Object[] { activity, b1 });
		} catch (Throwable e) {
			e.printStackTrace();
			if (prh != null) {
				prh.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
			}
		}
		return;

	}

	/**
	 * Creates a server-side order through a background POST to "payments/create" and then
	 * subscribes through paySub. A non-cancelable progress dialog is shown until the server
	 * answers. A price of -1 returns with no result and no dialog.
	 */
	protected void subscription(final HashMap<String, Object> data, final PluginResultHandler handler) {
		final Activity context = (Activity) data.get("context");
		float price = (Float) data.get("price");

		if (price == -1) {
			return;
		}
		LogUtil.i(LOG_TAG, data.toString());
		if (data.containsKey("customDiscount")) {
			Float.parseFloat("" + data.get("customDiscount"));
		}
		String id = (String) data.get("id");

		final ProgressDialog progressDlg = new ProgressDialog(context);
		progressDlg.setCancelable(false);
		progressDlg.setCanceledOnTouchOutside(false);
		progressDlg.show();
		HashMap map = new HashMap();
		map.put("product_id", id);
		map.put("p_version", 1);

		int type = (Integer) data.get("type");
		map.remove("isDirect");
		PaymentRequest.getInstance();
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onFail(ServerError e) {
				// dismiss may throw once the activity is gone, so the exception is swallowed and
				// the handler still gets a result. An err_code of 2 is reported as OK
				// "already_paid".
				try {
					progressDlg.dismiss();
				} catch (Exception e1) {
				}
				if (e.err_code == 2) {
					PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "already_paid");
					if (handler != null) {
						handler.onHandlePluginResult(pluginResult);
					}
				} else if (handler != null) {
					handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, e.toString()));
				}
			}

			@Override
			public void onSuccess(Object o) {
				progressDlg.dismiss();
				Payment payment = (Payment) o;
				// paySubByYJ and paySubCT reject an empty "order.id", so the server's Payment id
				// is stored under it before paySub is called.
				data.put("order.id", payment.id);
				paySub(data, handler);
			}
		};
		HashMap parameters = new HashMap();
		parameters.put("type", "2");
		parameters.put("recharge", String.valueOf(price));
		parameters.put("quantity", 1);
		parameters.put("channel_id", IxlavikCache.get().getChannelId());
		parameters.put("paymethod", "7");
		parameters.put("price", String.valueOf(price));
		parameters.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
		parameters.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));
		// Merges product_id and p_version into the request parameters.
		if (map != null) {
			parameters.putAll(map);
		}
		RequestExecutor.makeRequestInBackground("POST", "payments/create", parameters, 1052929,
				Payment.class, callback);
	}
}
