/*
 * Adapts the plugin framework's charge, redeem, subscription and third-party agreement calls to
 * static calls on the Ixlavik SDK. Each entry point hands the SDK a small callback object built
 * from this plugin and the caller's PluginCallback or PayResultListener, and that object turns SDK
 * events into results for the caller. Reflection probes decide at run time whether optional SDK
 * overloads exist; when one is absent, the call falls back to an older overload and drops the
 * extra argument. Credentials and account data are read from the AccountSession singleton and
 * pushed into the SDK at init and login. The only mutable state is the lazily created singleton
 * and the chargeOnce flag, which is mirrored into the SDK.
 */
package com.dorribex.payment.charge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.IxlavikAccount;
import com.ixlavik.android.IxlavikSettings;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.ChannelApi;
import com.dorribex.jo.api.ChargeListener;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginInfo;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Adapter that forwards the charge plugin interface to the Ixlavik SDK. Most entry points first call
 * isEnable, so a missing SDK ends in an ERROR result or a neutral return value instead of a
 * class-loading failure.
 */
public class ChargePlugin extends Plugin implements ChargeListener,
		OnLoginListener {

	/**
	 * Set by the first getInstance call and returned by every later one; nothing in this class
	 * ever resets it.
	 */
	private static ChargePlugin instance;
	/**
	 * Package-private so that the callback classes in this package, such as ChargePageCallback,
	 * log under the same tag as the plugin.
	 */
	String logTag = "DefrayPlugin";
	/**
	 * Local copy of the flag last given to setCharegeOnce. getCharegeOnce returns it without
	 * asking the SDK, and it starts as false.
	 */
	private boolean chargeOnce = false;

	/**
	 * 反射--获取声明的方法
	 */
	private Method getDeclaredMethod(Class<?> classType, String mName,
			Class<?>... types) {
		// Returns null instead of throwing when the method is absent or access is refused, so
		// callers can read null as "this SDK build lacks the overload". Class.getDeclaredMethod
		// sees only methods declared on the class itself, not inherited ones.
		Method method = null;
		try {
			method = classType.getDeclaredMethod(mName, types);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return method;
	}

	public static ChargePlugin getInstance() {
		if (instance == null) {
			instance = new ChargePlugin();
		}

		return instance;
	}

	/**
	 * Passing false to Class.forName loads the class without running its static initializers.
	 * Catching Throwable also covers NoClassDefFoundError and LinkageError, which all end as
	 * false. The probe runs again on every guarded call; nothing caches the result.
	 */
	private boolean isEnable() {
		boolean result = false;
		try {
			Class.forName("com.ixlavik.android.Ixlavik", false, getClass()
					.getClassLoader());
			result = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Class.getField finds only public fields, inherited ones included. The result is true exactly
	 * when cls exposes a public field whose name equals the string passed as result.
	 */
	final boolean isResultHasOrderId(Class<?> cls, String result) {
		Field field = null;
		try {
			field = cls.getField(result);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return field != null;
	}

	/**
	 * Probes for purchaseProduct(Activity, String, String, int, PurchaseCallback). The
	 * four-argument listener overload of purchaseProduct uses the answer to choose between passing
	 * extraInfo and falling back to the three-argument overload.
	 */
	private boolean isSupportExtraInfoMethod() {
		Method method = getDeclaredMethod(Ixlavik.class, "purchaseProduct",
				Activity.class, String.class, String.class, int.class,
				Ixlavik.PurchaseCallback.class);

		boolean isExtra = method == null ? false : true;

		String str = "isSupportExtraInfoMethod  = " + isExtra;
		// The probe result is logged only when DebugConfig.enabled is set.
		if (DebugConfig.enabled && str != null) {
			Log.i(logTag, str.toString());
		}
		return isExtra;
	}

	/**
	 * Probes for the four-argument purchaseProductWithThirdPay that takes extraInfo. The extraInfo
	 * overload of purchaseProductWithThirdPay depends on this answer.
	 */
	private boolean isSupportExtraInfoMethodThirdPay() {

		Method method = getDeclaredMethod(Ixlavik.class,
				"purchaseProductWithThirdPay", Activity.class, String.class,
				String.class, Ixlavik.PurchaseCallback.class);

		boolean isExtra = method == null ? false : true;

		String str = "isSupportExtraInfoMethodThirdPay  = " + isExtra;
		if (DebugConfig.enabled && str != null) {
			Log.i(logTag, str.toString());
		}
		return isExtra;
	}

	/**
	 * Differs from isSupportExtraInfoMethod only in parameter order: here the int comes before the
	 * String. That order matches the serverId-then-extraInfo call in dskyPay.
	 */
	private boolean isSupportPurchaseProduct() {

		Method method = getDeclaredMethod(Ixlavik.class, "purchaseProduct",
				Activity.class, String.class, int.class, String.class,
				Ixlavik.PurchaseCallback.class);

		boolean isExtra = method == null ? false : true;

		String str = "isSupportPurchaseProduct  = " + isExtra;
		if (DebugConfig.enabled && str != null) {
			Log.i(logTag, str.toString());
		}
		return isExtra;
	}

	/**
	 * The config value "openJointOperatePay" names a plugin. The plugin's class must declare a
	 * static getPayMethod(Context), because it is invoked with a null receiver. Its result is
	 * registered with Ixlavik against the global context. Any failure is logged and swallowed, and
	 * nothing reaches the caller.
	 */
	void jointOperatingPay(Context context) {
		String className = AccountSession
				.getInstance().getConfig("openJointOperatePay");
		if (!TextUtils.isEmpty(className)) {
			// An empty or unset config value skips everything without logging. A name that
			// PluginManager does not know only logs. The class that gets loaded is the
			// PluginInfo's className, not the config value itself.
			PluginInfo plugin = PluginManager.getInstance(null).getPluginInfo(
					className);
			if (plugin != null) {
				try {
					Class<?> cls = Class.forName(plugin.className, false,
							getClass().getClassLoader());
					Method method = cls.getDeclaredMethod("getPayMethod",
							Context.class);

					// setAccessible lets the reflective call reach a getPayMethod that is not
					// public.
					method.setAccessible(true);
					PaymentMethod payMethod = (PaymentMethod) method.invoke(
							null, context);

					// asSubclass throws ClassCastException when the class does not extend
					// DynamicPaymentPlugin. The catch below turns that into the same "not found"
					// log used for a missing class.
					Ixlavik.registerPaymentPlugin(AccountSession
							.getInstance().getContext(), cls.asSubclass(DynamicPaymentPlugin.class),
							payMethod);
				} catch (Exception e) {
					Log.e(logTag, "class [" + plugin.className + "] not found");
					e.printStackTrace();
				}
			} else {
				Log.e(logTag, "class [" + className + "] not found");
			}
		}
	}

	final void submitSMS(Context context, String priceId, int orderId) {
		// The "jo" plugin is cast to ChannelApi without a type check. The price for priceId is
		// then requested through getPrice, and SmsReportCallback receives the order id, that
		// channel API and the context along with the result.
		PluginManager pluginManager = PluginManager.getInstance(null);
		ChannelApi mi = (ChannelApi) pluginManager.getPlugin("jo");
		// function id checked before the price is requested
		if (mi.isFunctionSupported(112)) {
			getPrice(priceId, new SmsReportCallback(this, orderId, mi, context));
		}
	}

	@Override
	public void createOrder(Activity ac, int serverId, String priceID,
			String productID, Map<String, Object> customInfo,
			String orderIDChannel, float price, PluginCallback callback) {
		// With no SDK on the class path, a non-null callback gets ERROR with a fixed message, and
		// a null callback makes this a silent no-op.
		if (!isEnable()) {
			if (callback != null) {
				callback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		// An exception thrown synchronously by Ixlavik.createOrder is reported with the same message
		// as a missing SDK.
		try {
			// The outcome of the order is reported through OrderCallbackAdapter, which holds this
			// plugin and the caller's callback.
			Ixlavik.createOrder(ac, serverId, priceID, productID, customInfo,
					orderIDChannel, price, new OrderCallbackAdapter(this,
							callback));

		} catch (Exception e) {
			callback.onHandlePluginResult(new PluginResult2(PluginResultCode.ERROR,
					"pay sdk jar no found!"));
		}
	}

	@Override
	public void dskyPay(Activity ac, String priceID, int serverId, float price,
			PayResultListener listener) {
		// Results for this float-price purchase are passed to the listener through
		// PurchaseResultForwarder.
		Ixlavik.purchaseProduct(ac, priceID, serverId, price,
				new PurchaseResultForwarder(this, listener));

	}

	@Override
	public void dskyPay(Activity ac, String priceID, int serverId,
			String extraInfo, PayResultListener listener) {
		// When this SDK build lacks the extraInfo overload, the float overload runs with a fixed
		// price of 1.0f and extraInfo is dropped. For example, dskyPay(ac, "p1", 3, "x", l)
		// becomes purchaseProduct(ac, "p1", 3, 1.0f, ...) with a PurchaseResultForwarder instead
		// of a PurchaseResultNotifier.
		if (isSupportPurchaseProduct()) {
			Ixlavik.purchaseProduct(ac, priceID, serverId, extraInfo,
					new PurchaseResultNotifier(this, listener));
		} else {
			dskyPay(ac, priceID, serverId, 1.0f, listener);
		}
	}

	@Override
	public boolean getCharegeOnce() {
		return chargeOnce;

	}

	@Override
	public boolean getCharegeSuccess() {
		// Always false, and setCharegeSuccess ignores its argument, so no success state is ever
		// kept.
		return false;

	}

	@Override
	public int getColor(String resName) {
		// Always 0 for any resource name.
		return 0;
	}

	@Override
	public String getGivensForProduct(String productCode) {
		// Returns null when the SDK class cannot be loaded, so a caller can't tell that case apart
		// from the SDK returning null.
		if (!isEnable()) {
			return null;
		}
		return Ixlavik.getGivensForProduct(productCode);
	}

	@Override
	public void getGivensListForProduct(PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		// The givens list reaches the caller through IxlavikResultCallback; the SDK is given no
		// product code here.
		Ixlavik.getGivensListForProduct(new IxlavikResultCallback(this,
				pluginCallback));
	}

	@Override
	public void getPayInfo(Activity context, PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		// The pre-payment info for the activity is delivered through PaymentForwarder4.
		Ixlavik.getPayPreInfo(context, new PaymentForwarder4(this,
				pluginCallback));
	}

	@Override
	public void getPredictPayment(PluginCallback pluginCallback) {

		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}
		// The two getPredictPayment overloads use different forwarders; this one asks for no
		// group, and the groupId overload uses PaymentForwarder2.
		Ixlavik.getPredictPayment(new PaymentForwarder(this, pluginCallback));
	}

	@Override
	public void getPredictPayment(String groupId, PluginCallback pluginCallback) {

		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}
		Ixlavik.getPredictPayment(groupId, new PaymentForwarder2(this,
				pluginCallback));
	}

	@Override
	public void getPrice(String productCode, PluginCallback pluginCallback) {
		// Also called by submitSMS with an SmsReportCallback as the callback. The product info for
		// productCode is delivered to ProductInfoCallback.
		Ixlavik.getProductInfoByIdentifier(productCode,
				new ProductInfoCallback(this, pluginCallback));
	}

	@Override
	public void getRedeemResult(Activity context, String giftCode,
			PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}
		Ixlavik.getRedeemResult(context, giftCode, new com.dorribex.payment.charge.RedeemResultNotifier(this,
				pluginCallback));
	}

	@Override
	public int getSoundStatus() {
		if (!isEnable()) {
			// -1 is returned only when the SDK class cannot be loaded; any other value comes from
			// Ixlavik.getSoundStatus.
			return -1;
		}
		return Ixlavik.getSoundStatus();
	}

	@Override
	public boolean hasPaymentMethod(String payKey) {
		return Ixlavik.hasPaymentMethod(payKey);
	}

	@Override
	public void initDskyPay(Activity context, String payAppId,
			String payAppServerId, PluginCallback pluginCallback) {
		// Unlike the other entry points, a missing SDK reports OK here, so callers carry on with
		// initialization. The credentials come from AccountSession, not from payAppId or
		// payAppServerId.
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.OK));
			}
			return;
		}
		// The key, secret and channel id are read through getInstance(context), unlike most other
		// AccountSession reads in this class, which take no argument.
		String consumerKey = AccountSession
				.getInstance(context).getConsumerKey();
		String consumerSecret = AccountSession
				.getInstance(context).getConsumerSecret();
		String channelId = AccountSession
				.getInstance(context).getChannelId();

		// The consumer secret is masked in the log text, but the key and channel id are written as
		// they are.
		String str = "initDskyPay,  consumerKey: " + consumerKey
				+ " , consumerSecret: ***"
				+ " channelId: " + channelId;
		
		
		if (DebugConfig.enabled && str != null) {
			Log.d(logTag, str.toString());
		}

		// The outcome of initialization reaches pluginCallback through InitDskyCallback.
		Ixlavik.initialize(context, new IxlavikSettings(consumerKey,
				consumerSecret, channelId),
				new InitDskyCallback(this, pluginCallback));

	}

	@Override
	public void isAvailablePayment(Activity context, int serverId, // int
			PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}
		// serverId is forwarded as an int, and availability is reported through PaymentForwarder3.
		Ixlavik.isAvailablePayment(context, serverId, // int
				new PaymentForwarder3(this, pluginCallback));
	}

	@Override
	public boolean isNeedCTPayConfirm() {
		return Ixlavik.isNeedCTPayConfirm();

	}

	@Override
	public boolean isOperaterVersion() {
		if (!isEnable()) {
			return false;
		}
		return Ixlavik.isOperaterVersion();
	}

	@Override
	public void isOwnProudct(String giftcodeOrGameId, String proudctId,
			PluginCallback pluginCallback) {

		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		// Ownership of the product is reported through PaymentForwarder10.
		Ixlavik.isOwnProudct(giftcodeOrGameId, proudctId,
				new PaymentForwarder10(this, pluginCallback));
	}

	@Override
	public boolean isProductPurchased(String priceId) {
		if (!isEnable()) {
			return false;
		}
		// false means either that the SDK is absent or that it reports the product as not
		// purchased.
		return Ixlavik.isProductPurchased(priceId);
	}

	@Override
	public boolean isSmsUser(String serverIdOrProcuctId) {
		return Ixlavik.isSmsUser(serverIdOrProcuctId);

	}

	@Override
	public boolean isSoundEnabled() {
		if (!isEnable()) {
			return false;
		}
		return Ixlavik.isSoundEnabled();

	}

	@Override
	public void isSupportSms(String serverId, PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		// Whether SMS is supported for serverId is reported through PaymentForwarder9.
		Ixlavik.isSupportSms(serverId, new PaymentForwarder9(this, pluginCallback));

	}

	@Override
	public void onApplicationCreate(Context context) {
		if (!isEnable()) {
			return;
		}
		Ixlavik.onApplicationCreate(context);

	}

	/**
	 * Does nothing; charge-page completion reaches callers through ChargePageCallback instead.
	 */
	@Override
	public void onChargePageFinished() {

	}

	@Override
	protected void onInitialize(Context context) {

	}

	@Override
	public void onPause(Activity context) {
		if (!isEnable()) {
			return;
		}
		Ixlavik.onPause(context);

	}

	@Override
	public void onResume(Activity context) {
		if (!isEnable()) {
			return;
		}
		Ixlavik.onResume(context);

	}
	
	
	@Override
	public void onUserLoggedIn(Activity activity){
		if (!isEnable()) {
			return;
		}
		// Name and token come from the session, as in setAccountInfo; only the source of the two
		// ids differs.
		String accountName = AccountSession.getInstance().getAccountName();
		String accountToken = AccountSession.getInstance().getAccountToken();
		// Userid and Gameid come from AccountSession extras and are cast to String, so a
		// non-String extra throws ClassCastException. setAccountInfo() reads the same ids from the
		// user plugin instead.
		String Userid = (String)AccountSession.getInstance().getExtra("Userid");
		String Gameid = (String)AccountSession.getInstance().getExtra("Gameid");
		// The token is masked in this log line; the name and both ids are logged as they are.
		Log.e("DefrayPlugin",accountName+",***,"+Userid+","+Gameid);
		// The SDK receives the session's activity, not the activity passed to this method.
		Ixlavik.setAccountInfo(AccountSession.getInstance().getActivity(), new IxlavikAccount(accountName, accountToken , Userid , Gameid));


	}

	@Override
	public void orderCreated(String extraInfo) {

	}

	@Override
	public void purchaseProduct(Activity activity, String priceID,
			int serverId, float factPrice, PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}
		// factPrice is forwarded as given, and the result goes to PurchaseForwarder.
		Ixlavik.purchaseProduct(activity, priceID, serverId, factPrice,
				new PurchaseForwarder(this, pluginCallback));

	}

	@Override
	public void purchaseProduct(final Activity context, final String identifier, final PayResultListener listener) {
		final String str = "purchaseProduct(final Activity context, final String identifier, final PayResultListener listener)";
		if (DebugConfig.enabled
				&& str != null) {
			Log.d(logTag,
					"purchaseProduct(final Activity context, final String identifier, final PayResultListener listener)"
							.toString());
		}

		final Activity activity = context;
		final String idf = identifier;
		final PayResultListener listenerTemp = listener;
		
		// The fixed int 2 is the same value the other identifier-based purchaseProduct overloads
		// pass. PurchaseFlowHandler keeps the activity, identifier and listener for its later
		// handling.
		Ixlavik.purchaseProduct(activity, idf, 2,
						new PurchaseFlowHandler(this, activity, idf, listenerTemp));
		

	}

	@Override
	public void purchaseProduct(Activity activity, String priceID,
			PluginCallback pluginCallback) {

		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		// PurchaseResultCallback also receives priceID, along with the caller's callback.
		Ixlavik.purchaseProduct(activity, priceID, 2, new PurchaseResultCallback(
				this, pluginCallback, priceID));
	}

	@Override
	public void purchaseProduct(final Activity context,
			final String identifier, final String extraInfo,
			final PayResultListener listener) {

		Log.d(logTag,
				"purchaseProduct(final Activity context, final String identifier,final String extraInfo, final PayResultListener listener)");

		// Without the extraInfo overload, the call falls back to the three-argument listener
		// overload and extraInfo is lost.
		if (isSupportExtraInfoMethod()) {
			final Activity activity = context;
			final String idf = identifier;
			final String ext = extraInfo;
			final PayResultListener listenerTemp = listener;
			
			// Passes the same fixed 2 as the overload without extraInfo, this time after the extra
			// string.
			Ixlavik.purchaseProduct(activity, idf, ext,
					2, new PurchaseFlowHandler3(this,
							activity, idf, listenerTemp));
		} else {
			purchaseProduct(context, identifier, listener);
		}
	}

	@Override
	public void purchaseProduct(String priceCode, float bonus, String gameOrder,
			String gameUser, String gameSign, PluginCallback pluginCallback) {

		// This overload takes no Activity, so the SDK's current activity is refreshed from
		// AccountSession before purchasing.
		Ixlavik.setCurrentActivity(AccountSession.getInstance()
				.getActivity());

		// The fixed int 1 matches the value both showChargeView overloads pass.
		// ChargeOrderCallback reports the order result to pluginCallback.
		Ixlavik.purchaseProduct(priceCode, bonus, gameOrder, gameUser, gameSign,
						1, new ChargeOrderCallback(this, pluginCallback));

	}

	@Override
	public void purchaseProductWithThirdPay(Activity activity, String priceID,
			PayResultListener listener) {

		String str = "purchaseProductWithThirdPay(final Activity activity,final String idf, final PayResultListener listener)";

		if (DebugConfig.enabled && str != null) {
			Log.d(logTag,
					"purchaseProductWithThirdPay(final Activity activity,final String idf, final PayResultListener listener)"
							.toString());
		}

		// PurchaseFlowHandler2 takes its arguments in the order listener, priceID, activity, which
		// is not the order PurchaseFlowHandler uses.
		Ixlavik.purchaseProductWithThirdPay(activity, priceID,
					new PurchaseFlowHandler2(this, listener, priceID, activity));

	}

	@Override
	public void purchaseProductWithThirdPay(final Activity activity,
			final String idf, final String extraInfo,
			final PayResultListener listener) {

		String str = "purchaseProductWithThirdPay(final Activity activity, final String idf,final String extraInfo, final PayResultListener listener)";

		if (DebugConfig.enabled && str != null) {
			Log.d(logTag,
					"purchaseProductWithThirdPay(final Activity activity, final String idf,final String extraInfo, final PayResultListener listener)"
							.toString());
		}

		// Without the extraInfo overload, this falls back to the three-argument version and
		// extraInfo is dropped.
		if (isSupportExtraInfoMethodThirdPay()) {
			
			// PayNotifyCallback receives the identifier, the activity and the listener.
			Ixlavik.purchaseProductWithThirdPay(activity, idf,
						extraInfo, new PayNotifyCallback(this, idf, activity, listener));

		} else {

			purchaseProductWithThirdPay(activity, idf, listener);
		}
	}


	/**
	 * Pushes the same account fields as onUserLoggedIn, but reads the ids from the "user" plugin's
	 * extend values LAST_LOGIN_USER_ID and GID rather than from session extras. The plugin is cast
	 * to UserInterface and each value to String without checks.
	 */
	public void setAccountInfo() {
		if (!isEnable()) {
			return;
		}
		UserInterface mUserPlugin = (UserInterface) PluginManager
				.getInstance(AccountSession.getInstance()
						.getActivity()).getPlugin("user");

		String accountName = AccountSession
				.getInstance().getAccountName();
		String accountToken = AccountSession
				.getInstance().getAccountToken();
		String Userid = (String)mUserPlugin
				.getExtendValue("LAST_LOGIN_USER_ID");
		String Gameid = (String)mUserPlugin
				.getExtendValue("GID");


		Ixlavik.setAccountInfo(AccountSession
				.getInstance().getActivity(), new IxlavikAccount(
				accountName, accountToken, Userid,
				Gameid));
		
	}

	@Override
	public void setCharegeOnce(boolean charegeOnce) {
		// The local flag is updated before the SDK call, so getCharegeOnce reflects the new value
		// even if Ixlavik.setCharegeOnce throws.
		this.chargeOnce = charegeOnce;
		Ixlavik.setCharegeOnce(charegeOnce);
	}

	@Override
	public void setCharegeSuccess(boolean successCharegeOnce) {

	}

	@Override
	public void setCurrentActivity(Activity context) {
		if (!isEnable()) {
			return;
		}
		// The activity is forwarded only when the SDK class loads; otherwise the call is ignored.
		Ixlavik.setCurrentActivity(context);
	}

	@Override
	public void showChargeView(float gameMoney, String gameOrder,
			String gameUser, String gameSign, PluginCallback pluginCallback) {

		Log.e("DefrayPlugin", "调用支付接口");
		// This overload takes no Activity, so the SDK's current activity is refreshed from
		// AccountSession before the page opens.
		Ixlavik.setCurrentActivity(AccountSession
				.getInstance().getActivity());
		// ChargePageCallback sends an OK result carrying extra_info, order_id and server_id when
		// an order is created, and sends ERROR whenever the page finishes.
		Ixlavik.showChargePage(gameMoney, gameOrder, gameUser, gameSign, 1,
				new ChargePageCallback(this, pluginCallback));
	}

	@Override
	public void showChargeView(String gameOrder, String gameUser,
			PluginCallback pluginCallback) {

		// The activity comes from AccountSession because none is passed in.
		Ixlavik.setCurrentActivity(AccountSession
				.getInstance().getActivity());

		// -1 and null fill the first two positions; gameOrder and gameUser follow. Results go to
		// ChargeOrderForwarder.
		Ixlavik.showChargePage(-1, null, gameOrder, gameUser, 1,
				new ChargeOrderForwarder(this, pluginCallback));

	}

	@Override
	public void showCmExit(Activity context) {
		try {
			// Looked up by name, so an SDK build without showCmExit(Activity) only prints a stack
			// trace. This Class.forName uses the default loader and initializes the class, unlike
			// the isEnable probe. An exception thrown inside the SDK method arrives wrapped in
			// InvocationTargetException.
			Class.forName("com.ixlavik.android.Ixlavik")
					.getMethod("showCmExit", Activity.class)
					.invoke(null, context);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void showCmExit(Activity activity, PluginCallback pluginCallback) {
		Log.d(logTag, "showCmExit");
		// Set only after invoke returns normally. Any caught exception leaves it false, and that
		// triggers the ERROR result below.
		boolean invoked = false;
		try {

			final Activity ac = activity;
			final PluginCallback callback = pluginCallback;
			// ExitConfirmCallback carries the caller's callback, so a successful reflective call
			// leaves the reporting to it.
			ExitConfirmCallback exitCallback = new ExitConfirmCallback(this,
					callback);

			// If this overload is missing or the call fails, the exception is printed and
			// pluginCallback receives an ERROR result.
			Class.forName("com.ixlavik.android.Ixlavik")
					.getMethod("showCmExit", Activity.class,
							Ixlavik.ExitCallback.class)
					.invoke(null, ac, exitCallback);
			invoked = true;

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (!invoked && pluginCallback != null) {
			pluginCallback.onHandlePluginResult(new PluginResult2(
					PluginResultCode.ERROR, "showCmExit failed"));
		}

	}

	@Override
	public void showExit(Activity context, PluginCallback pluginCallback) {
		// Calls the SDK directly. The exit outcome reaches pluginCallback through
		// ExitResultCallback.
		Ixlavik.showExit(context, new ExitResultCallback(this, pluginCallback));
	}

	@Override
	public void showRedeemView(Activity context, PluginCallback pluginCallback) {

		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}
		// The redeem outcome is delivered through RedeemResultCallback, not through the
		// RedeemResultNotifier used by getRedeemResult.
		Ixlavik.showRedeemView(context, new RedeemResultCallback(this,
				pluginCallback));
	}


	@Override
	public void subscription(Activity activity, String orderId, int serverId,
			PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		// Subscribe, close and query each use their own relay class (PurchaseCallbackRelay,
		// PurchaseCallbackRelay2 and PurchaseCallbackRelay3) with the same plugin and callback
		// pair.
		Ixlavik.subscription(activity, orderId, serverId,
				new PurchaseCallbackRelay(this, pluginCallback));

	}

	@Override
	public void subscriptionclose(Activity activity, String orderId,
			int serverId, PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		Ixlavik.subscriptionclose(activity, orderId, serverId,
				new PurchaseCallbackRelay2(this, pluginCallback));

	}

	@Override
	public void subscriptionquery(Activity activity, String orderId,
			int serverId, PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		Ixlavik.subscriptionquery(activity, orderId, serverId,
				new PurchaseCallbackRelay3(this, pluginCallback));

	}

	@Override
	public void thirdpayAgreementQuery(int serverID, PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}
		// The four third-party agreement calls (query, sign, unsign and ack-verify) each report
		// through a different PaymentForwarder variant, all keyed by the int serverID.
		Ixlavik.thirdPayAgreementQuery(serverID, new PaymentForwarder5(this, pluginCallback));

	}

	@Override
	public void thirdpayAgreementSign(int serverID, String processName,
			String bundleName, PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		// processName and bundleName are passed to the SDK as they are, with no check.
		Ixlavik.thirdPayAgreementSign(serverID, processName, bundleName,
				new PaymentForwarder6(this, pluginCallback));

	}

	@Override
	public void thirdpayAgreementunsign(int serverID,
			PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}

		Ixlavik.thirdPayAgreementunsign(serverID,
				new PaymentForwarder8(this, pluginCallback));

	}

	@Override
	public void thirdpaySignAckVerify(int serverID, String checkCode,
			PluginCallback pluginCallback) {
		if (!isEnable()) {
			if (pluginCallback != null) {
				pluginCallback.onHandlePluginResult(new PluginResult2(
						PluginResultCode.ERROR, "pay sdk jar no found!"));
			}
			return;
		}
		// checkCode is forwarded as given; PaymentForwarder7 reports the verification outcome.
		Ixlavik.thirdPaySignAckVerify(serverID, checkCode,
				new PaymentForwarder7(this, pluginCallback));

	}

}
