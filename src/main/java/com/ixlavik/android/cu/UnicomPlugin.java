/*
 * Carries out Unicom carrier billing for the plugin framework by choosing one SDK route at pay
 * time. The routes are YJPay when configured, a custom subscription command, the older
 * MultiModePay or CuModifyPay SMS flow, or the dcLoader Utils pay call reached by reflection with
 * fallback signatures. pay stores the per-payment state (ids, price, activity, order id) in
 * package-visible fields, and the result listeners in this package read that state, set the cancel
 * and failure flags, and call unregisterSmsReceiver and stopwfPlugin to close the payment.
 * onInitialize must run first, because toasts look up their text through resourceManager. onPause
 * and onResume forward to the SDK only when its class can be found.
 */
package com.ixlavik.android.cu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.PayChannelStore;
import com.ixlavik.lib.internal.PaymentCallback;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.OrderNumWorker;
import com.ixlavik.lib.utils.SimCardUtil;
import com.multimode_billing_sms.ui.MultiModePay;
import com.unicom.dcLoader.Utils;
import com.wf.plugin.API.WfAPI;
import com.yj.YJPay;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomPlugin extends AbstractPaymentPlugin implements OnAppInitListener, OnPauseListener, OnResumeListener{
	private static final String TAG = "UnicomPlugin";

	/**
	 * Payment and method ids set by pay and used by the listeners when reporting Count events.
	 */
	String payId = "";
	String payMethodId = "";
	private BroadcastReceiver smsReceiver;
	/**
	 * Order id for the cuCode routes. pay pads or generates it to 24 characters, and a
	 * four-argument UnipayListener success returns it as cpparam.
	 */
	private String orderId = "";
	/**
	 * Copy of the is_wfsdk config, read in pay. Until the first pay it is null, so the Wf calls
	 * are skipped.
	 */
	private String wfSdkEnabled = null;
	Activity payActivity = null;
	float price = 0.0f;
	ResourceManager resourceManager = null;
	/**
	 * 888 means no SMS status has been recorded for the current payment. registerSmsReceiver
	 * resets it and a UnipayListener success sets it to -1. unregisterSmsReceiver treats a
	 * remaining 888 with neither flag set as a send timeout.
	 */
	int smsStatus = 888;
	/**
	 * Set by the result listeners before unregisterSmsReceiver runs, so a cancel or failure is not
	 * also reported as a timeout. Both flags are cleared on each registerSmsReceiver.
	 */
	boolean payCanceled = false;
	boolean payFailed = false;
	private static boolean version2Plus = false;

	public static void onApplicationCreate(Context context) {

	}

	@Override
	protected void onInitialize(Context paramContext) {

		// Toast strings such as tips_purchase_ok come from this manager, so getString and the
		// listeners depend on this step having run.
		resourceManager = new ResourceManager(paramContext);
		resourceManager.addStringPath("ixlavik/resouce/cu", "string", "values.xml");
		resourceManager.commit();

		// 生成x900082.dat文件，保证文件存在
		String sd = paramContext.getFilesDir().getAbsolutePath();
		// The file sits in the app's internal files directory. A creation error is printed and
		// initialization carries on.
		String fileName = sd + File.separator + "x900082.dat";
		File file = new File(fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean isEnabled() {
		// Passing false to Class.forName checks that an SDK class can be loaded without running
		// its static initializer. Either the old SMS SDK or the dcLoader SDK is enough. Catching
		// Throwable also covers NoClassDefFoundError.
		try {
			Class.forName("com.multimode_billing_sms.ui.MultiModePay", false, getClass().getClassLoader());
			return true;
		} catch (Throwable localThrowable) {
			try {
				Class.forName("com.unicom.dcLoader.Utils",false, getClass().getClassLoader());
				return true;
			}catch(Throwable t) {
				
			}
		}
		return false;
	}
	
	public boolean isYJSDKEnabled() {
		boolean lySdkEnable = false;
		try {
			// Same load-only probe as isEnabled. If the class is absent, the stack trace is
			// printed and the method returns false.
			Class.forName("com.yj.YJPay",false, getClass().getClassLoader());
			lySdkEnable = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtil.i(TAG, "isYJSDKEnabled"+"="+lySdkEnable);
		return lySdkEnable;
	}
	
	@Override
	public void onAppInit(Activity activity) {
		// When the configured pay channel is not cu (compared ignoring case), SIM operator types 1
		// and 3 end initialization here. When it is cu, the SIM is not checked.
		if (!"cu".equalsIgnoreCase(IxlavikCache.get().getConfig("pay"))) {
			int userSimstate = SimCardUtil.getOperatorType(IxlavikCache.get().getApplicationContext());
			if(1 == userSimstate||3 == userSimstate){
				LogUtil.d(TAG,"cu by user sim filter");
				return;
			}
		}
		if (version2Plus) {
			LogUtil.d(TAG,"cu version is 2.0+");
			return;
		}
		
		boolean oldInit = true;
		try {
			// Unlike the probes in isEnabled, this forName call also initializes the class when it
			// is found.
			Class.forName("com.multimode_billing_sms.ui.MultiModePay");
		} catch (Throwable e) {
			oldInit = false;
		}
		if (!oldInit) {
			try {
				String tmpType = IxlavikCache.get().getConfig("cu_package_type");
				if (!TextUtils.isEmpty(tmpType)) {
					Integer.parseInt(tmpType);
				}
			} catch (Exception ignore) {
			}
			LogUtil.i(TAG,"cu sdk version > 1.1.0");
		}
	}

	private void registerSmsReceiver() {
		// Resets the per-payment status and flags, so a previous payment's outcome cannot suppress
		// or trigger this payment's timeout report.
		smsStatus = 888;
		payCanceled = false;
		payFailed = false;
		// unregisterSmsReceiver clears the field, so each registration that follows an unregister
		// gets a new SmsSentReceiver.
		if (smsReceiver == null) {
			smsReceiver = new SmsSentReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.infinit.multimodebilling.sms");
		// Registered on the application context, not the paying activity, and removed only by
		// unregisterSmsReceiver.
		this.getApplicationContext().registerReceiver(smsReceiver, filter);
	}

	final void stopwfPlugin(Activity activity, int result, float prise, boolean booleans) {
		// Runs only when is_wfsdk was exactly "true" (case-sensitive) at the last pay call.
		if (wfSdkEnabled == null || !"true".equals(wfSdkEnabled)) {
			LogUtil.i(TAG, "unsupport Wfsdk");
			return;
		}
		// result uses the listeners' codes: 0 success, 1 failure, 2 cancel. Any Throwable, such as
		// a missing WfAPI class, is logged and ignored.
		try {
			WfAPI.stopWf(activity, 2, result, prise,booleans);
			LogUtil.i(TAG, "use WfAPI CU stopWf ok");
		} catch (Throwable e) {
			LogUtil.i(TAG, "use WfAPI CU stopWf fail");
			e.printStackTrace();
		}
	}

	private void userwfPlugin(Activity activity,boolean booleans) {
		// Same gate as stopwfPlugin. pay calls it before the billing request, with true for
		// subscriptions and false for single payments.
		if (wfSdkEnabled == null || !"true".equals(wfSdkEnabled)) {
			LogUtil.i(TAG, "unsupport Wfsdk");
			return;
		}
		try {
			WfAPI.startWf(activity, 2,booleans);
			LogUtil.i(TAG, "use WfAPI CU startWf ok");
		} catch (Throwable e) {
			LogUtil.i(TAG, "use WfAPI CU startWf fail");
			e.printStackTrace();
		}
	}


	final void unregisterSmsReceiver() {
		// Can be called repeatedly: after the first call smsReceiver is null and only the timeout
		// check runs. An error from unregistering a receiver that is not registered is swallowed.
		if (smsReceiver != null) {
			try {
				this.getApplicationContext().unregisterReceiver(smsReceiver);
			} catch (Exception ignore) {
			}

			smsReceiver = null;
		}
		// Example: if nothing has changed the state, smsStatus is still 888 and both flags are
		// false, so a send-timeout event is reported. A UnipayListener success sets smsStatus to
		// -1 and skips this report.
		if (888 == smsStatus && !payCanceled && !payFailed) {
			Count.onActionReportEventOne(payId, Count.CU_PAY_SEND_MESSAGE_TIMEOUT, payMethodId);
		}
	}

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler paramPluginResultHandler) {

		// context must be an Activity and price a Float. A missing price makes unboxing throw
		// NullPointerException, and a price of another type throws ClassCastException.
		payActivity = (Activity) params.get("context");
		price = (Float) params.get("price");

		payId = (String) params.get("id");
		payMethodId = (String) params.get("methodid");
		String cuSubscription = (String) params.get("cuSubscription");

		// The click is reported before any route is chosen, so it is counted even when the result
		// turns out to be not_supported.
		Count.onActionReportEventOne(payId, Count.CU_PAY_CLICK, payMethodId);

		// Refreshed on every pay call; stopwfPlugin and userwfPlugin read it.
		wfSdkEnabled = IxlavikCache.get().getConfig("is_wfsdk");
		String isLySdk = IxlavikCache.get().getConfig("is_lysdk");
		String yjCode = (String) params.get("yjCode");
		LogUtil.d("is_lysdk", "isLySdk" + isLySdk+"yjCode"+yjCode);
		// The YJ route needs is_lysdk to be exactly "true" and yjCode to be non-empty. Otherwise
		// the cuCode routes are tried.
		if (isLySdk != null && "true".equals(isLySdk) && yjCode!=null && !TextUtils.isEmpty(yjCode)) {
			if (isYJSDKEnabled()) {
				Activity activity = (Activity) params.get("context");
				LogUtil.d(TAG,"YJPay activity:"+activity+",handler:"+paramPluginResultHandler);
				// If the SDK is present but the activity or handler is null, no payment starts and
				// no result is sent.
				if(activity!=null&&paramPluginResultHandler!=null){
					YJPay(activity, yjCode, !TextUtils.isEmpty(cuSubscription),
							paramPluginResultHandler);
				}
			} else {
				if (paramPluginResultHandler != null) {
					paramPluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
							"not_supported"));
				}
			}
		} else {
			String cuCode = (String) params.get("cuCode");
			// Without a cuCode no Unicom route is available, so the caller gets ERROR
			// not_supported.
			if (TextUtils.isEmpty(cuCode)) {
				if (paramPluginResultHandler != null) {
					paramPluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
							"not_supported"));
				}
			} else {

				orderId = (String) params.get("order.id");
				// A missing order.id is replaced by one from OrderNumWorker.maker(24). A shorter
				// one is left-padded with zeros to 24 characters, so "12345" becomes nineteen
				// zeros followed by 12345. A longer one is kept as is.
				if (TextUtils.isEmpty(orderId)) {
					orderId = OrderNumWorker.maker(24);
					LogUtil.d(TAG, "===>create orderId="+orderId);
				} else {
					StringBuffer sb = new StringBuffer(orderId);
					while (sb.length() < 24) {
						sb.insert(0, "0");
					}
					orderId = sb.toString();
				}
				LogUtil.d(TAG, "===> orderId="+orderId);
				
				// Registered before any SDK call, so the status and flags are reset before a
				// listener can run.
				registerSmsReceiver();

				Context ctx = (Context) params.get("context");
				String tel = (String) params.get("tel");
				String company = (String) params.get("company");
				// The price as text: a Float 6.0 becomes "6.0". The dcLoader route later truncates
				// it to whole units.
				String priceInYuan = params.get("price").toString();
				String name = (String) params.get("name");
				String gameName = (String) params.get("game.name");

				LogUtil.d(TAG, "===> cuSubscription=" + cuSubscription);
				
				SmsResultListener paramSMSCallBack = null;
				// A non-empty cuSubscription selects the monthly command route, whose result comes
				// back through CommandResultListener.
				if (!TextUtils.isEmpty(cuSubscription)) {
					// 连续包月计费
					userwfPlugin((Activity) params.get("context"),true);
					unicomSubscription(ctx, cuSubscription, paramPluginResultHandler);
				} else {
					userwfPlugin((Activity) params.get("context"),false);
					// 单次计费
					boolean oldInit = true;
					try {
						Class.forName("com.multimode_billing_sms.ui.MultiModePay");
					} catch (Throwable e) {
						oldInit = false;
					}

					if (oldInit) {
						LogUtil.i(TAG, "old cuCode:" + cuCode);
						paramSMSCallBack = new SmsResultListener(this,paramPluginResultHandler);
						String modify = IxlavikCache.get().getConfig("use_cu_modify");
						// use_cu_modify (compared ignoring case) switches to CuModifyPay instead
						// of the MultiModePay singleton. CuModifyPay's send settings are set
						// statically. Both take the same arguments and SmsResultListener.
						if ("true".equalsIgnoreCase(modify)) {
							CuModifyPay modifyPay = CuModifyPay.getInstance();
							CuModifyPay.setEnableSend(true);
							CuModifyPay.setSupportOtherPay(false);
							modifyPay.sms(ctx, company, tel, gameName, name, priceInYuan, cuCode, paramSMSCallBack);
						} else {
							MultiModePay mMultiModePay = MultiModePay.getInstance();
							mMultiModePay.setEnableSend(true);
							mMultiModePay.setSupportOtherPay(false);
							mMultiModePay.sms(ctx, company, tel, gameName, name, priceInYuan,
									cuCode, paramSMSCallBack);
						}
					} else {
						LogUtil.i(TAG, "cuCode:" + cuCode + "thread = " + Thread.currentThread().getName());
						try {
							// Reflection lets the call match whichever dcLoader version is
							// bundled. It tries setBaseInfo plus a seven-argument pay first, then
							// the four-argument pay with orderId, then the three-argument pay.
							// getDeclaredMethod throws NoSuchMethodException rather than returning
							// null, so a missing method moves straight to the next fallback.
							Utils bs = Utils.getInstances();
							Class c = Class.forName("com.unicom.dcLoader.Utils");
							Method setBaseInfo = c.getDeclaredMethod("setBaseInfo",
									new Class[] { Context.class, boolean.class, boolean.class, String.class });
							if (setBaseInfo != null) {
								setBaseInfo.invoke(bs, new Object[] { ctx, Boolean.valueOf(false), Boolean.valueOf(true),
										"" });
								LogUtil.i(TAG, "cu sdk version = 1.1.0");
							}
							// The cast truncates: "6.5" gives 6, which is passed as the string
							// "6".
							Integer yuan = (int) Float.parseFloat(priceInYuan);
							Method pay = c.getDeclaredMethod(
									"pay",
									new Class[] { Context.class, String.class, String.class, String.class, String.class,
											String.class, Utils.UnipayPayResultListener.class });
							if (pay != null) {
								pay.invoke(bs,
										new Object[] { ctx, cuCode, "", name, String.valueOf(yuan.intValue()), "",
												new UnipayListener(paramPluginResultHandler) });
							}
						} catch (Throwable e) {
							e.printStackTrace();
							try {
								
								Method getInstances = Class.forName("com.unicom.dcLoader.Utils").getMethod("getInstances", new Class[0]);
								Object obj = getInstances.invoke(null, new Object[0]);
								Method method2 = obj.getClass().getMethod(
										"pay",new Class[]{Context.class,String.class,String.class,Utils.UnipayPayResultListener.class});
								// Each fallback builds its own UnipayListener. Only this signature
								// receives orderId.
								method2.invoke(obj,new Object[]{ctx,cuCode,orderId,new UnipayListener(paramPluginResultHandler)});
								Log.i("cc", "onApplicationCreate finish 2.0");
							} catch (Throwable e2) {
								e2.printStackTrace();
								try {
									Method getInstances = Class.forName("com.unicom.dcLoader.Utils").getMethod("getInstances", new Class[0]);
									Object obj = getInstances.invoke(null, new Object[0]);
									Method method2 = obj.getClass().getMethod("pay", new Class[] { Context.class, String.class,
											Utils.UnipayPayResultListener.class });
									method2.invoke(obj,
											new Object[] { ctx, cuCode, new UnipayListener(paramPluginResultHandler) });
									Log.i("cc", "onApplicationCreate finish");
								} catch (Throwable e2_2) {
									e2_2.printStackTrace();
									// payFailed is set before unregistering, so this failure is
									// not also reported as a send timeout.
									payFailed = true;
									unregisterSmsReceiver();
									if (paramPluginResultHandler != null) {
										paramPluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
									}
								}
							}
						}

					}
				}
			}
		}
	}
	
	public void YJPay(Activity activity, String code, boolean isOnceOrMonth, PluginResultHandler handler) {
		// The value from OrderNumWorker.maker(16) goes both to YJPay.pay as the sync parameter and
		// to YJPayListener, which holds it as orderId.
		String syncParam = OrderNumWorker.maker(16);
		LogUtil.d(TAG,"YJPay params[activity:"+activity+"|paycode:"+code+"|iap:"+"UNIPAY"+"|syncParam:"+syncParam+"|UNIPAY"+"|handler:"+handler+"]");
		YJPayListener listener = new YJPayListener(this, activity, syncParam, handler);
		// true selects UNIPAY_MONTH and false selects UNIPAY. pay passes true when cuSubscription
		// is non-empty.
		if(isOnceOrMonth){
			LogUtil.i(TAG,"yj  UNIPAY_MONTH pay");
			YJPay.pay(activity, code, "UNIPAY_MONTH", syncParam, listener);
		}else{
			LogUtil.i(TAG,"yj  UNIPAY pay");
			YJPay.pay(activity, code, "UNIPAY", syncParam, listener);
		}
	}

	private void unicomSubscription(Context context, String cuSubscription,
			PluginResultHandler paramPluginResultHandler) {
		// Sends {"command": cuSubscription} to Utils.customCommand, and CommandResultListener
		// later delivers the result. Any exception while building or sending is reported to the
		// handler as ERROR; the handler is not null-checked here.
		JSONObject paramsjson = new JSONObject();
		try {
			paramsjson.put("command", cuSubscription);
			Utils.getInstances().customCommand(context, paramsjson.toString(),
					new CommandResultListener(this,paramPluginResultHandler));
		} catch (JSONException e) {
			e.printStackTrace();
			paramPluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
					"build unicom command json error"));
		} catch (Exception e) {
			e.printStackTrace();
			paramPluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
					"build unicom command json error"));
		}

	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		// Looked up by reflection, so the pause still completes when the dcLoader SDK is absent.
		// The superclass has already run, and any Throwable is printed and ignored.
		try {
			Method getInstances = Class.forName("com.unicom.dcLoader.Utils").getMethod("getInstances", new Class[0]);
			Object obj = getInstances.invoke(null, new Object[0]);
			Method method2 = obj.getClass().getMethod("onPause", new Class[] { Context.class });
			if (method2 != null) {
				method2.invoke(obj, new Object[] { activity });
				LogUtil.i(TAG, "cu onPause");
			}
		} catch (Throwable localThrowable1) {
			localThrowable1.printStackTrace();
		}
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		// Mirror of onPause, calling the SDK's onResume.
		try {
			Method getInstances = Class.forName("com.unicom.dcLoader.Utils").getMethod("getInstances", new Class[0]);
			Object obj = getInstances.invoke(null, new Object[0]);
			Method method2 = obj.getClass().getMethod("onResume", new Class[] { Context.class });
			if (method2 != null) {
				method2.invoke(obj, new Object[] { activity });
				LogUtil.i(TAG, "cu onResume");
			}
		} catch (Throwable localThrowable1) {
			localThrowable1.printStackTrace();
		}

	}

	/**
	 * Requires onInitialize to have created resourceManager; otherwise this throws
	 * NullPointerException.
	 */
	public String getString(String key) {
		return resourceManager.getString(key);
	}
	
	/**
	 * The channel id is read from a bundled asset through PayChannelStore on each call.
	 */
	@Override
    public String getPayChannelId() {
        return PayChannelStore.getInstance(this.getApplicationContext()).readAssetString("premessable.txt");
    }

	/**
	 * An inner class, so it reads and writes the outer plugin's payment state directly. It handles
	 * the four-argument dcLoader callback and a three-argument form that uses different codes.
	 */
	public class UnipayListener implements Utils.UnipayPayResultListener, PaymentCallback {

		private PluginResultHandler handler;

		public UnipayListener(PluginResultHandler paramPluginResultHandler) {
			handler = paramPluginResultHandler;
		}

		/**
		 * Flag 1 is success, 3 is cancel and anything else is failure; Flag2 is only logged. A
		 * success sets smsStatus to -1, so the final unregisterSmsReceiver call reports no
		 * timeout.
		 */
		@Override
		public void PayResult(String payCode, int Flag, int Flag2, String desc) {
			LogUtil.d(TAG, "paycode:" + payCode + "  flag:" + Flag + "flag2= " + Flag2 + ",   desc:" + desc);
			int paySuccessOrNot = 0;
			PluginResult.Status status = null;
			switch (Flag) {
			case 1:
				Count.onActionReportEventOne(payId, Count.CU_PAY_SUCCESS, payMethodId);
				makeToast(getString("tips_purchase_ok"));
				smsStatus = -1;
				status = PluginResult.Status.OK;
				paySuccessOrNot = 0;
				break;
			case 3:
				payCanceled = true;
				paySuccessOrNot = 2;
				Count.onActionReportEventOne(payId, Count.CU_PAY_CANCEL, payMethodId);
				makeToast(getString("tips_purchase_canceled"));
				status = PluginResult.Status.CANCEL;
				break;
			default:
				payFailed = true;
				paySuccessOrNot = 1;
				Count.onActionReportEventOne(payId, Count.CU_PAY_FAIL, payMethodId);
				makeToast(getString("tips_purchase_failed"));
				status = PluginResult.Status.ERROR;
				break;
			}
			// Only a success carries a payload: sms_statue (by then -1) and cpparam, the padded or
			// generated orderId.
			PluginResult pluginResult = null;
			if (status == PluginResult.Status.OK) {
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("sms_statue", smsStatus);
				jsonObject.addProperty("cpparam", orderId);
				pluginResult = new PluginResult(status, jsonObject);

			} else {
				pluginResult = new PluginResult(status);
			}
			if (handler != null) {
				handler.onHandlePluginResult(pluginResult);
			}
			// Closes the Wf session with the same 0/1/2 code, then ends the SMS receiver. The
			// flags are already set at this point.
			stopwfPlugin(payActivity, paySuccessOrNot, price,false);
			unregisterSmsReceiver();
		}

		/**
		 * In this three-argument form, codes 9 and 15 are success, 3 is cancel and the rest are
		 * failures. For example, code 2 sets payFailed and yields ERROR. Its success payload has
		 * no cpparam.
		 */
		public void PayResult(String paramString1, int paramInt, String paramString2) {
			LogUtil.d(TAG, "paycode:" + paramString1 + "  flag:" + paramInt + "   desc:" + paramString2);
			PluginResult.Status status = null;
			int paySuccessOrNot = 0;
			if (9 == paramInt || 15 == paramInt) {
				Count.onActionReportEventOne(payId, Count.CU_PAY_SUCCESS, payMethodId);
				makeToast(getString("tips_purchase_ok"));
				smsStatus = -1;
				status = PluginResult.Status.OK;
				paySuccessOrNot = 0;
			
			} else if (paramInt == 3) {
				payCanceled = true;
				paySuccessOrNot = 2;
				Count.onActionReportEventOne(payId, Count.CU_PAY_CANCEL, payMethodId);
				makeToast(getString("tips_purchase_canceled"));
				status = PluginResult.Status.CANCEL;
			}else {
				payFailed = true;
				paySuccessOrNot = 1;
				Count.onActionReportEventOne(payId, Count.CU_PAY_FAIL, payMethodId);
				makeToast(getString("tips_purchase_failed"));
				status = PluginResult.Status.ERROR;
			}
			PluginResult pluginResult = null;
			if (status == PluginResult.Status.OK) {
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("sms_statue", smsStatus);
				pluginResult = new PluginResult(status, jsonObject);

			} else {
				pluginResult = new PluginResult(status);
			}
			if (handler != null) {
				handler.onHandlePluginResult(pluginResult);
			}
			stopwfPlugin(payActivity, paySuccessOrNot, price,false);
			unregisterSmsReceiver();
		}
	}
	
	
	
}
