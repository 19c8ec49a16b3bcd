/*
 * Runs an Alipay agreement-based payment as a payment plugin. pay reads the request map and either
 * sends the user to sign an agreement or creates an order on the server. Whether the user has
 * signed comes from a shared-preferences flag. Without it, the user goes to the Alipay app through
 * a deep link or to an in-app agreement dialog. With it, a confirm dialog may be shown, or the
 * order is created at once. createOrder and createSubscriptionOrder both build a request and call
 * OrderCreator. On success they show a success dialog or call paySuccessCallback, which reports to
 * the static resultHandler. Agreement sign, unsign, query and ack calls go to AlipayLedouApi and
 * are counted.
 */
package com.ixlavik.android.alipay.nopwd;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.wechat.fast.OrderCreator;
import com.ixlavik.android.wechat.fast.bean.Payment;
import com.ixlavik.common.codec.base64.Base64Helper;
import com.google.gson.JsonObject;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.ConfigInternal;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.internal.ServerError;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.ThirdPayPaymentAbstract;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.SimCardUtil;

import java.util.HashMap;
import java.util.Set;

public class AlipayFastPlugin extends ThirdPayPaymentAbstract {
	private static final String LOG_TAG = "AlipayFastPlugin";

	/**
	 * Source tag from pay_from. It goes into statistics reports, and when it equals one of the
	 * online values it switches the order type to 8.
	 */
	String payFrom = "";
	private String orderId;
	private String methodId;
	private ResourceManager resourceManager;

	/**
	 * dismissDialog closes it after every order success or failure.
	 */
	Dialog agreementDialog;
	/**
	 * Static, so dissmissPaydialog can close it without an instance. Order success also closes it.
	 */
	static Dialog payDialog;

	/**
	 * Static and replaced on each pay call, so the latest caller receives every result. Each use
	 * in this class checks it for null first.
	 */
	public static PluginResultHandler resultHandler;
	/**
	 * Kept from pay because createOrder, createSubscriptionOrder and paySuccessCallback read it
	 * again, so pay must run before them.
	 */
	HashMap<String, Object> payParams;

	String productName;
	/**
	 * After an order succeeds, this chooses between showing a success dialog and calling
	 * paySuccessCallback directly. It starts false.
	 */
	boolean showSuccessDialog;
	boolean subscription = false;

	@Override
	protected void onInitialize(Context context) {
		// getString depends on this registration, since resourceManager stays null until
		// onInitialize runs.
		resourceManager = new ResourceManager(context);
		resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
		resourceManager.addDrawablePath("ixlavik/resouce", "drawable");
		resourceManager.commit();
	}

	public String getString(String key) {
		// Returns null for an empty or null key without touching resourceManager.
		return TextUtils.isEmpty(key)?null:resourceManager.getString(key);
	}

	@Override
	public void pay(HashMap<String, Object> payParams, PluginResultHandler resultHandler) {
		this.payParams = payParams;
		AlipayFastPlugin.resultHandler = resultHandler;

		payFrom = (String) payParams.get("pay_from");
		orderId = (String) payParams.get("id");
		methodId = (String) payParams.get("methodid");
		LogUtil.d(LOG_TAG, "alipay pay_from = " + payFrom);
		LogUtil.d(LOG_TAG, "===>entry alipay no password pay!!!");

		Activity activity = (Activity) payParams.get("context");

		Count.onActionReportEvent(orderId, Count.ALIPAY_FAST_PAY, payFrom, methodId);

		// The unchecked casts need price as a Float and subscription as a Boolean, or pay throws
		// before any dialog opens.
		float price = (Float) payParams.get("price");
		productName = (String) payParams.get("name");

		// A missing customDiscount turns into the text null, and parseDouble then throws.
		String customDiscount = "" + payParams.get("customDiscount");
		double discount = Double.parseDouble(customDiscount);

		String usewallet = (String) payParams.get("usewallet");
		String walletSignStatus = (String) payParams.get("wallet_sign_status");

		subscription = (Boolean) payParams.get("subscription");
		LogUtil.i(LOG_TAG, "usewallet =  " + usewallet);

		// Signed subscription users go straight to a subscription order. Unsigned users follow the
		// signing path below, whether or not this is a subscription.
		if (subscription && hadAgreenment()) {
			LogUtil.i(LOG_TAG, "subscription ");
			createSubscriptionOrder();
			return;
		}
		if (!hadAgreenment()) {
			Log.i(LOG_TAG, "no agreenmentsign...");
			// The Alipay app opens only when it is installed and usewallet is exactly "true".
			// Otherwise the in-app agreement dialog is shown.
			if (isAlipayAppExists() && "true".equals(usewallet)) {

				alipayAgreementInApp(activity);
				Count.onActionReportEventSingle(Count.ALIPAY_FAST_AGREENMENTSIGN_WALLET);

			} else {
				agreenmentSignDialog(activity);
			}
		} else {
			// A wallet sign status of success skips the confirm dialog and leaves
			// showSuccessDialog as it was.
			if ("success".equals(walletSignStatus)) {
				createOrder();
				return;
			}
			if (getAlipayFastPayConfig()) {
				payBuyDialog(activity, productName, price, discount);
			} else {
				// The confirm dialog is turned off by config, so no success dialog follows the
				// order either.
				showSuccessDialog = false;

				createOrder();
			}

		}

	}

	private void alipayAgreementInApp(Context context) {
		String url = ConfigInternal.BASE_API_URL;

		// ENV 3 and 4 use the test host. Every other value keeps BASE_API_URL.
		if (ConfigInternal.ENV == 2) {
			url = ConfigInternal.BASE_API_URL;
		} else if (ConfigInternal.ENV == 1) {
			url = ConfigInternal.BASE_API_URL;
		} else if (ConfigInternal.ENV == 4) {
			url = "http://pay-test.example:8820/";
		} else if (ConfigInternal.ENV == 3) {
            url = "http://pay-test.example:8820/";
		}

		String serverUrl = url + "alipay_agreement_sign_web/";

		String alipayUri = "alipays://platformapi/startapp?appId=20000067&url=" + serverUrl
				+ toServerParamsBase64String(context) + "?auth_game_type="+IxlavikCache.get().getConfig("game_type");

		LogUtil.i(LOG_TAG, "uri = " + alipayUri);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipayUri));

		context.startActivity(intent);
	}

	private boolean isAlipayAppExists() {
		// Looks up the app by the package name given here. The answer only decides between the app
		// link and the web dialog.
		return SimCardUtil.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.eg.android.AlipayGphone");
	}

	private boolean hadAgreenment() {
		Context mContext = IxlavikCache.get().getApplicationContext();

		SharedPreferences perf = mContext.getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
		// Defaults to false when the key was never written. Nothing in this class writes it.
		return perf.getBoolean("isAlipayFastUser", false);
	}

	private String getAlipayFastSchemeStrWithGameId(Context context) {
		String rhs = (String) IxlavikCache.get().get("game_id");
		if (TextUtils.isEmpty(rhs)) {
			rhs = IxlavikCache.get().getConfig("game_id");
		}
		String result = "ixlavik" + rhs + "://";
		return result;
	}

	private String getAlipayFastSchemeStrWithPackage(Context context) {
		return getPackageNameNoPoint(context) + "://";
	}

	private String toServerParamsBase64String(Context context) {
		String rhs = (String) IxlavikCache.get().get("user_id") + "|"
				+ getAlipayFastSchemeStrWithPackage(context);
		return Base64Helper.encode(rhs.getBytes());
	}

	private String getPackageNameNoPoint(Context context) {
		String packageName = "";
		try {
			packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
			// Removes every dot, so com.a.b becomes comab. On failure the result is empty, which
			// leaves the scheme as just ://.
			packageName = packageName.replaceAll("\\.", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	private boolean getAlipayFastPayConfig() {
		String configStr = IxlavikCache.get().getConfig("alipay_fast_show");
		// A missing or empty alipay_fast_show means the dialog is shown. Any other text goes
		// through Boolean.parseBoolean, so only a case-insensitive true keeps it on.
		boolean showPayDialog = true;
		if (!TextUtils.isEmpty(configStr)) {
			showPayDialog = Boolean.parseBoolean(configStr);
		}
		return showPayDialog;
	}

	private void payBuyDialog(Context context, String productName, float price, double discount) {
		// Kept in the static field so that order success or dissmissPaydialog can close it. The
		// listener holds this plugin so the flow can continue.
		payDialog = PayBuyDialogFactory.getInstance().create(context, productName, price, discount, new PayBuyDialogListener(this));
		payDialog.show();
		Count.onActionReportEventSingle(Count.ALIPAY_FASTPAY_CLICK);
	}

	private void agreenmentSignDialog(Context context) {
		agreementDialog = AgreementSignDialogFactory.getInstance().create(context, new AgreementSignDialogListener(this));
		agreementDialog.show();
		Count.onActionReportEventSingle(Count.ALIPAY_FAST_AGREENMENTSIGN_WEB);
	}

	final void createOrder() {
		final Activity context = (Activity) payParams.get("context");
		final String methodId = (String) payParams.get("methodid");
		final float price = (Float) payParams.get("price");
		final String orderId = (String) payParams.get("id");

		// Not cancelable, so the user waits until one of the order callbacks dismisses it.
		final ProgressDialog progressDlg = new ProgressDialog(context);

		progressDlg.setMessage(getString("wechat_createorder"));
		progressDlg.setCancelable(false);
		progressDlg.setCanceledOnTouchOutside(false);
		progressDlg.show();

		HashMap<String, Object> createOrderInfo = new HashMap<String, Object>();
		createOrderInfo.put("product_id", orderId);
		createOrderInfo.put("product_id", orderId);
		createOrderInfo.put("p_version", 1);
		// Defaults to 1 and is sent as text. customDiscount 0.8 sends "0.8", and a missing key
		// sends "1.0".
		float discount = 1;
		if (payParams.containsKey("customDiscount")) {
			discount = Float.parseFloat(""+payParams.get("customDiscount"));
		}
		createOrderInfo.put("discount", discount + "");


		// The type is 2 by default. Request type 3 or an online pay_from switches it to 8 and
		// copies the launching activity's intent extras into the request.
		int orderType = 2;
		if ((Integer) payParams.get("type") == 3 || Count.VALUE_ONLINE_NORMAL.equals(payFrom) || Count.VALUE_ONLINE_FAST.equals(payFrom)) {
			orderType = 8;
			Bundle b = context.getIntent().getExtras();
			if(null != b) {
				// price is dropped from the extras before copying. Keys already set above keep
				// their values and are not overwritten.
				b.remove("price");

				Set<String> keys = b.keySet();
				for (String key: keys) {
					if (!createOrderInfo.containsKey(key)) {
						createOrderInfo.put(key,b.get(key));
					}
				}
			}


		}
		// methodId must parse as an int, or this call throws while the progress dialog stays
		// shown.
		OrderCreator.getInstance().createOrder(Integer.parseInt(methodId), orderType, price, createOrderInfo, new RequestCallback() {

			@Override
			public void onFail(ServerError error) {
				Count.onActionReportEvent(orderId, Count.ALIPAY_FAST_PAY_FAIL, payFrom, methodId);
				Count.onActionReportEventSingle(Count.ALIPAY_FASTPAY_FAIL);

				dismissDialog(progressDlg);
				if (error.err_code == 10000 && AlipayFastPlugin.resultHandler != null) {
					resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
				} else if (AlipayFastPlugin.resultHandler != null) {
					resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
				}
			}

			@Override
			public void onSuccess(Object obj) {
				Payment payment = (Payment) obj;
				// The global order-created callback runs first. It takes identifier and extra from
				// the request map, and the order id and creation time from the returned Payment.
				if (Ixlavik.mOrderCreatedCallback != null && payment != null) {
					Ixlavik.OrderCreatedCallback.OrderCreatedResult result = new Ixlavik.OrderCreatedCallback.OrderCreatedResult();
					result.identifier = (String) payParams.get("identifier");
					result.methodId = Integer.parseInt(methodId);
					result.orderid = payment.id;
					result.orderCreatedTime = payment.created;
					result.extra = (String) payParams.get("extraInfo");
					Ixlavik.mOrderCreatedCallback.onOrderCreated(result);
					LogUtil.d(LOG_TAG, "result.identifier="+result.identifier+",  result.methodId="+result.methodId+",  result.orderid="+result.orderid+",  result.orderCreatedTime="+result.orderCreatedTime+", result.extra="+result.extra);
				}

				dismissDialog(progressDlg);

				if (showSuccessDialog) {
					PaySuccessDialogFactory.getInstance().create(context, productName, new PaySuccessDialogListener(AlipayFastPlugin.this, methodId, orderId, obj)).show();
				} else {
					paySuccessCallback(methodId, orderId, obj);
				}

				// Closes the confirm dialog but keeps its static reference.
				if (payDialog != null && payDialog.isShowing()) {
					payDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Builds the request the same way as createOrder, but with method id fixed to 235 and with
	 * subscription start and success events. It does not call the global order-created callback.
	 */
	final void createSubscriptionOrder() {
		final Activity context = (Activity) payParams.get("context");
		final float price = (Float) payParams.get("price");
		final String orderId = (String) payParams.get("id");
		final String methodId = "235";

		final ProgressDialog progressDlg = new ProgressDialog(context);

		progressDlg.setMessage(getString("wechat_createorder"));
		progressDlg.setCancelable(false);
		progressDlg.setCanceledOnTouchOutside(false);
		progressDlg.show();

		HashMap<String, Object> createOrderInfo = new HashMap<String, Object>();
		createOrderInfo.put("product_id", orderId);
		createOrderInfo.put("p_version", 1);

		float discount = 1;
		if (payParams.containsKey("customDiscount")) {
			discount = Float.parseFloat(""+payParams.get("customDiscount"));
		}
		createOrderInfo.put("discount", discount + "");

		int orderType = 2;
		if ((Integer) payParams.get("type") == 3 || Count.VALUE_ONLINE_NORMAL.equals(payFrom) || Count.VALUE_ONLINE_FAST.equals(payFrom)) {
			orderType = 8;

			Bundle b = context.getIntent().getExtras();
			if(null != b) {
				b.remove("price");

				Set<String> keys = b.keySet();
				for (String key: keys) {
					if (!createOrderInfo.containsKey(key)) {
						createOrderInfo.put(key,b.get(key));
					}
				}
			}
		}
		Count.onActionReportEventSingle(Count.SUBSCRIPTION_ALIPAY_START);
		OrderCreator.getInstance().createOrder(Integer.parseInt(methodId), orderType, price, createOrderInfo, new RequestCallback() {

			@Override
			public void onFail(ServerError error) {
				Count.onActionReportEvent(orderId, Count.ALIPAY_FAST_PAY_FAIL, payFrom, methodId);
				Count.onActionReportEventSingle(Count.ALIPAY_FASTPAY_FAIL);

				dismissDialog(progressDlg);
				if (AlipayFastPlugin.resultHandler != null) {
					resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
				}
			}

			@Override
			public void onSuccess(Object obj) {
				dismissDialog(progressDlg);

				if (showSuccessDialog) {
					PaySuccessDialogFactory.getInstance().create(context, productName, new PaySuccessDialogListener(AlipayFastPlugin.this, methodId, orderId, obj)).show();
				} else {
					paySuccessCallback(methodId, orderId, obj);
				}

				if (payDialog != null && payDialog.isShowing()) {
					payDialog.dismiss();
				}
				Count.onActionReportEventSingle(Count.SUBSCRIPTION_ALIPAY_SUCCESS);
			}
		});
	}

	public static void dissmissPaydialog() {
		// The static reference is cleared only when the dialog was showing.
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
			payDialog = null;
		}
	}

	/**
	 * Each dismiss is wrapped separately, so a failing dismiss does not stop the other dialog from
	 * closing or end the calling callback.
	 */
	final void dismissDialog(ProgressDialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        try {
            if (agreementDialog != null && agreementDialog.isShowing()) {
                agreementDialog.dismiss();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
	
	final void paySuccessCallback(String methodId, String orderId, Object obj) {
		Payment payment = (Payment) obj;
		// For game_type 1 the handler first gets CREATED_ORDER with extral_info, server_id and the
		// order id, and then OK. Other game types get only OK. Success is counted with each
		// handler call, so twice for game type 1.
		if ("1".equals(IxlavikCache.get().getConfig("game_type"))) {
			JsonObject joRet = new JsonObject();
			joRet.addProperty("extral_info", (String) payParams.get("extraInfo"));
			joRet.addProperty("server_id", (String) payParams.get("serverId"));
			joRet.addProperty("order_id", payment.id);

			if (null != resultHandler) {
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CREATED_ORDER, joRet));
				Count.onActionReportEvent(orderId, Count.ALIPAY_FAST_PAY_SUCCESS, payFrom, methodId);
				Count.onActionReportEventSingle(Count.ALIPAY_FASTPAY_SUCCESS);
			}
		}

		if (null != resultHandler) {
			resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
			Count.onActionReportEvent(orderId, Count.ALIPAY_FAST_PAY_SUCCESS, payFrom, methodId);
			Count.onActionReportEventSingle(Count.ALIPAY_FASTPAY_SUCCESS);
		}
	}

	private void showPaySuccessDialogByAgreenmentSign(Activity context, String methodId, String orderId, Object obj) {
		PaySuccessDialogFactory.getInstance().create(context, productName, new PaySuccessDialogListener(this, methodId, orderId, obj)).show();
	}

	@Override
	public int getCreateOrderPoint(PaymentMethod method) {
		// The same create-order point is returned for every payment method.
		return 4;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void thirdPayAgreementSign(String params, String sign, PluginResultHandler handler) {
		// Signing goes to AlipayLedouApi with the caller's handler. The event is counted after
		// that call returns, as in the three methods below.
		AlipayLedouApi.sign(params, sign, handler);
		Count.onActionReportEventSingle(Count.ALIPAY_FAST_SIGN);
	}

	@Override
	public void thirdPayAgreementunsign(PluginResultHandler handler) {
		LogUtil.i("alipayfast", "unsign--------1");
		AlipayLedouApi.unsign(handler);
		LogUtil.i("alipayfast", "unsign--------2");
		Count.onActionReportEventSingle(Count.ALIPAY_FAST_UNSIGN);
	}

	@Override
	public void thirdPayAgreementQuery(PluginResultHandler handler) {
		AlipayLedouApi.query(handler);
		Count.onActionReportEventSingle(Count.ALIPAY_FAST_QUERY);
	}

	@Override
	public void thirdPaySignAckVerify(String jsonData, PluginResultHandler handler) {
		AlipayLedouApi.signAckVerify(jsonData, handler);
		Count.onActionReportEventSingle(Count.ALIPAY_FAST_SIGN_ACK);
	}

}
