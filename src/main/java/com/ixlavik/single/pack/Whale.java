/*
 * Static entry point a game calls for the SDK: it looks up plugins by key from PluginManager ("jo"
 * for channel operations, "pay" for the pay SDK, plus "user", "normal", "qq" and "dlog") and
 * forwards login, payment, exit, account and lifecycle calls to them. Startup runs initialize,
 * then the permission dialog or init directly, then the assets config, the session data load,
 * initModules, the "jo" init and the pay SDK init, with the listener classes chaining each step to
 * the next. Optional libraries are reached by reflection, and when they are absent the failure is
 * caught. When isDebug is set, the payment and redeem calls open a dialog on the main thread that
 * lets a tester choose the outcome instead of calling the pay SDK. Static fields hold the
 * listeners the game registers, the init-done flag read by showExit and onEixt, and a background
 * handler used for the dlog calls.
 */
package com.ixlavik.single.pack;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.dorribex.jo.api.ChannelApi;
import com.dorribex.jo.api.ChargeListener;
import com.dorribex.jo.channel.JointOperate;
import com.dorribex.jo.c.AppUtils;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.utils.PermissionHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Whale {
	
	static String TAG = "Whale";
	
	/**
	 * When true, showTips and showTip also toast their text, and dskyPay, channelPay and
	 * showRedeemView open the test dialog instead of charging.
	 */
	protected static boolean isDebug = false;
	
	/**
	 * Game's login listener, stored by setWhaleLoginListener; it may still be null when login
	 * events arrive.
	 */
	static WhaleLoginListener notifer;
	/**
	 * Receives the init result (the pay SDK's, after the "jo" init), and also onFailed(-1) when
	 * key or secret is missing.
	 */
	static WhaleCallBack mInitListener;
	/**
	 * onResume checks this flag and clears it before calling init, so one return from the settings
	 * screen leads to exactly one init call.
	 */
	static boolean isSettingPer = false;
	
	/** 声音开启 */
	public static final int SOUND_STATUS_ON = 1;
	/** 声音关闭 */
	public static final int SOUND_STATUS_OFF = 2;
	/** 最近一次设置的声音状态 */
	public static final int SOUND_STATUS_LAST_SET = 3;
	
	private static final SimpleDateFormat SDF = new SimpleDateFormat(
			"hh时mm分ss秒SSS", Locale.getDefault());
	/**
	 * SDK初始化是否完成
	 */
	protected static boolean sHasInitializingDone = false;
	
	protected static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Created once by initialize on a background HandlerThread; onPause and onResume post their
	 * dlog calls here, and if initialize has not run yet they only log an error and skip the dlog
	 * step.
	 */
	public static Handler sApiHandler;

	/**
	 * Class.forName with initialize=false loads the class without running its static initializer
	 * and throws rather than returning null, so this is true exactly when the support MultiDex
	 * class is on the classpath.
	 */
	public static boolean isEnable() {
		Class<?> clazz = null;
		try {
			clazz = Class.forName(
					"android.support.multidex.MultiDex",
					false, Whale.class.getClassLoader());
			return clazz != null;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Meant to run from Application.attachBaseContext: the plugin API attaches first,
	 * MultiDex.install runs before the reflective hooks so classes held in a secondary dex can be
	 * found, and each hook silently does nothing if its class or method is missing.
	 */
	public static void onAppAttachBaseContext(Application app) {
		initApplicationCreate(app);
		if (isEnable()) {
			MultiDex.install(app);
		}
		invoke("com.skynet.android.wandoujia.WanDouJia",
				"attachBaseContext", new Class[]{Context.class}, new Object[]{app.getBaseContext()});
		invoke("com.ixlavik.android.IxlavikInit",
				"onAttachBaseContext",
				new Class[]{Application.class,Context.class},
				new Object[]{app, app.getBaseContext()});
	}
	
	
	/**
	 * Calls a public method by name; a static method gets a null receiver, an instance method runs
	 * on a new instance from the no-arg constructor. Every exception, including one thrown inside
	 * the target, is swallowed, so callers get no sign of failure.
	 */
	static void invoke(String className, String methodName, Class<?>[] mParType, Object[] mParValue){
		try {
			Class<?> clazz = Class.forName(className);
			Method method = clazz.getMethod(methodName, mParType);
			Object instance = Modifier.isStatic(method.getModifiers()) ? null : clazz.newInstance();
			method.invoke(instance, mParValue);
		} catch (Exception e) {
		}
	}
	
	/**
	 * getDeclaredMethod plus setAccessible lets a non-public static attachBaseContext(Context)
	 * run; the receiver argument is ignored for a static method, and catching Throwable keeps a
	 * missing class or linkage error out of app startup.
	 */
	public static void initApplicationCreate(Context context){
		try {
			Class<?> api = Class.forName("com.ids.plugin.API.PluginAPI");
			Method method = api.getDeclaredMethod("attachBaseContext", Context.class);
			method.setAccessible(true);
			method.invoke(api, context);
			Log.i("va","init initApplicationCreate");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * Gets the ad-tracking singleton through its static getInstance, then calls the named method
	 * with six arguments in this order: context, key, secret, code, game id and channel id, the
	 * last two read from AccountSession. Any failure is printed, and also logged when the debug
	 * config is on.
	 */
	static void invokeAds(Context mContext, String func, String appKey,
			String secret, String cCode) {
		try {
			Class<?> clazz = Class
					.forName("com.idreamsky.tool.adtrack.AdsTrackManagerInland");
			Method getInstance = clazz.getMethod("getInstance");
			Object object = getInstance.invoke(null);
			Class<?>[] mParType = new Class<?>[] { Context.class, String.class,
					String.class, String.class, String.class, String.class };
			Object[] mParValue = new Object[] { mContext, appKey, secret,
					cCode, AccountSession.getInstance().getGameId(),
					AccountSession.getInstance().getChannelId() };
			Method method = clazz.getMethod(func, mParType);
			method.invoke(object, mParValue);
		} catch (Exception e) {
			if (DebugConfig.debug)
			{
				String msgInfo = "invokeAds call failed";
				if(msgInfo != null){
					Log.d(TAG, msgInfo.toString());
				}
			}
			e.printStackTrace();
		}

	}
	
	/**
	 * Calls a static start(Activity); passing the Class object as receiver is harmless because it
	 * is ignored for static methods. initModules runs this on the UI thread.
	 */
	static void startColl(Activity act) {
		try {
			Class<?> c = Class.forName("com.android.coll.API");
			Method getInstance = c.getMethod("start",
					Activity.class);
			getInstance.invoke(c, act);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Only logs and returns unless the package holds both the external-storage write and the
	 * phone-state permissions.
	 */
	static void initSniper(Activity act, String gameId, String playerId) {
		PackageManager pm = act.getPackageManager();		 
		int permission1 = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, act.getPackageName());
		int permission2 = pm.checkPermission(Manifest.permission.READ_PHONE_STATE, act.getPackageName());
		boolean isPermission = (permission1 == PackageManager.PERMISSION_GRANTED)
				&& (permission2 == PackageManager.PERMISSION_GRANTED);
		if (!isPermission) {
			Log.i("Sniper", "no permission");
		}else {
			try {
				String channelNumber = AccountSession.getInstance().getChannelId();
				String userId = AccountSession.getInstance().getUserId();
				String appVersion = AccountSession.getInstance(act).getValue("game_version");
				Class<?> c = Class.forName("com.sniper.snipersdk.Sniper");		
				Field field = c.getField("SNIPER_URL");
				Object fieldObj = field.get(null);
				// Any environment value other than 1 switches to the test URL field, so only
				// environment 1 uses SNIPER_URL.
				if(1 != DebugConfig.environment){
					fieldObj = c.getField("SNIPER_URL_TEST").get(null);
				}
				if(DebugConfig.debug)
				{
					String msgInfo = "gameId:"+gameId+",gameVersion:"+appVersion+",channel:"+channelNumber+",id:"+userId+",playerId:"+playerId+",pushURL:"+fieldObj.toString();
					if(msgInfo != null){
						Log.d(TAG, msgInfo.toString());
					}
				}
				
				// Argument order is context, game id, app version, channel, user id, player id,
				// URL; a mismatch throws and is only printed.
				Constructor<?> constructor = c.getConstructor(Context.class,String.class,String.class,String.class,String.class,String.class,String.class);
				Object sniper = constructor.newInstance(act,gameId,appVersion,channelNumber,userId,playerId,fieldObj.toString());
				Method init = c.getMethod("init");
				init.invoke(sniper);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Logs the text with a suffix under the debug config and, when isDebug is set, toasts it
	 * through runOnUiThread, so it can be called from any thread; showTip below has the same body.
	 */
	public static void showTips(final Activity activity, final String str) {
		if(DebugConfig.debug)
		{
			String msgInfo = str + "--接口接入正常";
			if(msgInfo != null){
				Log.d(TAG, msgInfo.toString());
			}
		}
		if(isDebug)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public static void showTip(final Activity activity, final String str) {
		if(DebugConfig.debug)
		{
			String msgInfo = str + "--接口接入正常";
			if(msgInfo != null){
				Log.d(TAG, msgInfo.toString());
			}
		}
		if(isDebug)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 获取声音状态
	 */
	public static int getSoundStatus(Activity activity) {
		// The pay plugin is looked up again on each call rather than cached, and the tip text
		// always ends in ":true" whatever status is returned.
		showTip(activity, "getSoundStatus" + ":" + true);
		ChargeListener paySDK =  (ChargeListener) PluginManager.getInstance(null).getPlugin(
				"pay");
		return paySDK.getSoundStatus();
	}

	/**
	 * 判断声音是否开启
	 */
	public static boolean isSoundEnabled(Activity activity) {
		showTip(activity, "isSoundEnabled" + ":" + true);
		ChargeListener paySDK =  (ChargeListener) PluginManager.getInstance(null).getPlugin(
				"pay");
		return paySDK.isSoundEnabled();
	}

	/**
	 * Tries the pay SDK's exit dialog; if anything throws, including a missing or wrongly typed
	 * pay plugin, it falls back to the "normal" plugin's dialog. Both paths map confirm and cancel
	 * onto the game callback and skip a null callback.
	 */
	private static void userPayExit(Activity activity, final ExitCallback callback){
		Log.i(TAG,"userPayExit");
		try {
			ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null).getPlugin("pay");
			paySDK.showExit(activity, new GameInterface.GameExitCallback() {
				@Override
				public void onConfirmExit(Activity a) {
					if(callback!=null)
						callback.onExitConfirmed();
					
				}
				
				@Override
				public void onCancelExit(Activity a) {
					if(callback!=null)
						callback.onExitCanceled();
					
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
			Log.i(TAG,"printStackTrace");
			GameInterface gameplugin = (GameInterface) PluginManager.getInstance(null)
					.getPlugin("normal");
			gameplugin.showExit(activity, new GameInterface.GameExitCallback() {
				@Override
				public void onCancelExit(Activity activity) {
					if(callback!=null)
						callback.onExitCanceled();
				}
				@Override
				public void onConfirmExit(Activity activity) {
					if(callback!=null)
						callback.onExitConfirmed();
					
				}
			});
		}
	}
	
	public static void showExit(final Activity activity, final ExitCallback callback){		
		Log.i(TAG,"showExit");
		// Before init has succeeded the caller always gets onExitConfirmed, so the game can close.
		if(!isInitDone()){
			if(callback!=null){
				Log.i(TAG,"SDK not init ,callback onExitConfirmed");
					callback.onExitConfirmed();
			}
			return;
		}
		
		ChannelApi mJointOperate = (ChannelApi) PluginManager.getInstance(null)
				.getPlugin("jo");
		ChargeListener paySDK =(ChargeListener) PluginManager.getInstance(null)
				.getPlugin("pay");
		// The channel decides whether it shows its own exit dialog: if it does,
		// ChannelExitListener receives the pay SDK and the callback to answer with; otherwise
		// userPayExit shows the pay SDK's dialog or the fallback.
		boolean isShow = mJointOperate.isShowExitDialog();
		Log.i(TAG,"isShowExitDialog:"+isShow);
		if(isShow){
			mJointOperate.exit(activity, new ChannelExitListener(activity, paySDK, callback));
		}else{
			userPayExit(activity, callback);
		}
	}	
	
	/**
	 * Stamps the start time in the session, then has the channel log in, with mLoginListener
	 * receiving the results.
	 */
	public static void login(Activity activity) {
		showTips(activity, "login");
		AccountSession.getInstance().setValue("login_start_login_time",
				Long.valueOf(System.currentTimeMillis()));
		ChannelApi api = (ChannelApi) PluginManager.getInstance(null)
				.getPlugin("jo");
		api.login(activity, mLoginListener);
	}

	/**
	 * Goes to the user plugin instead of the channel, posting a "login" request with type 1;
	 * GuestLoginCallback receives the answer, and a separate start-time key keeps guest timing
	 * apart from channel login timing.
	 */
	public static void guestLogin(Activity activity) {
		showTips(activity, "guestLogin");
		AccountSession.getInstance().setValue("guestLogin_start_login_time",
				Long.valueOf(System.currentTimeMillis()));		
		UserLoginInterface loginPlugin = (UserLoginInterface) PluginManager
				.getInstance(null).getPlugin("user");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", 1);
		loginPlugin.post("login", params, new GuestLoginCallback(activity));
	}

	/**
	 * LogoutResultListener receives the channel's logout answer.
	 */
	public static void logout(Activity activity) {
		showTips(activity, "logout");

		ChannelApi api = (ChannelApi) PluginManager.getInstance(null)
				.getPlugin("jo");
		api.logout(activity, new LogoutResultListener());
	}

	/**
	 * Runs after the "jo" init; only the key is logged, and only under the debug config.
	 */
	static void initPaySDK (final Activity activity, final String AppKey, final String secret) {
		showTips(activity, "initPaySDK");

		String msgInfo = "initPaySDK, key: " + AppKey;
		String tag = TAG;
		if(DebugConfig.debug == true && msgInfo != null){
			Log.d(tag, msgInfo.toString());
		}
		// The pay SDK's answer ends init (PayInitCallback): the game's init listener hears it.
		ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null)
				.getPlugin("pay");
		paySDK.initDskyPay(activity, AppKey, secret, new PayInitCallback(activity));
	}
	
	/**
	 * Product-id payment: with the channel enabled, the channel charges on channel 0 with the id
	 * as both items and notify value, and ProductPayOrderListener handles the order; otherwise the
	 * pay SDK's third-party purchase takes the id. The start time is stamped first in either case.
	 */
	@Deprecated
	public static void channelPay (final Activity activity, String productId, final PayResultListener listener) {
		if(isDebug){
			showDialog(activity, "channelPay", productId, listener);
		}else{
			AccountSession.getInstance().setValue("pay_start_time", Long.valueOf(System.currentTimeMillis()));
			ChannelApi channelApi = (ChannelApi) PluginManager.getInstance(null).getPlugin("jo");
			final ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null).getPlugin("pay");
			boolean isEnable = channelApi.isChannelEnable(activity);
			if (isEnable) {
				channelApi.channelPay(activity, 0, productId, productId, new ProductPayOrderListener(listener, paySDK, activity));
			} else {
				paySDK.purchaseProductWithThirdPay(activity, productId, listener);
			}
		}
		
	}
	
	/**
	 * Same flow with a caller-chosen channel id; ItemsPayOrderListener handles the channel order,
	 * and items is passed as the notify value too.
	 */
	@Deprecated
	public static void channelPay (final Activity activity, int channelId, String items, final PayResultListener listener) {
		if(isDebug){
			showDialog(activity, "channelPay", items, listener);
		}else{
			AccountSession.getInstance().setValue("pay_start_time", Long.valueOf(System.currentTimeMillis()));
			ChannelApi channelApi = (ChannelApi) PluginManager.getInstance(null).getPlugin("jo");
			final ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null).getPlugin("pay");
			boolean isEnable = channelApi.isChannelEnable(activity);
			if (isEnable) {
				channelApi.channelPay(activity, channelId, items, items, new ItemsPayOrderListener(listener, paySDK, activity));
			} else {
				paySDK.purchaseProductWithThirdPay(activity, items, listener);
			}
		}
	}
	/**
	 * The only overload that passes a real notify URL to both the channel and the pay SDK; dskyPay
	 * with extendInfo routes here on channel 0, using extendInfo as the URL.
	 */
	public static void channelPay (final Activity activity, int channelId, String items, String notifyUrl, final PayResultListener listener) {
		if(isDebug){
			showDialog(activity, "channelPay", items, listener);
		}else{
			AccountSession.getInstance().setValue("pay_start_time", Long.valueOf(System.currentTimeMillis()));
			ChannelApi channelApi = (ChannelApi) PluginManager.getInstance(null).getPlugin("jo");
			final ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null).getPlugin("pay");
			boolean isEnable = channelApi.isChannelEnable(activity);
			if (isEnable) {
				channelApi.channelPay(activity, channelId, items, notifyUrl, new ChannelPayOrderListener(listener, paySDK, activity));
			} else {
				paySDK.purchaseProductWithThirdPay(activity, items, notifyUrl, listener);
			}
		}
	}

	/**
	 * Hands the game's listener straight to the channel, without the start-time stamp and the
	 * mLoginListener that login uses.
	 */
	public static void channelLogin (Activity activity, final ChannelLoginListener listener) {
		showTips(activity, "login");
		ChannelApi api = (ChannelApi) PluginManager.getInstance(null)
				.getPlugin("jo");
		api.channelLogin(activity, listener);
	}
	
	public static void showRedeemView (Activity activity, final WhaleCallBack callBack) {
		if(isDebug){
			showDialog(activity, "showRedeemView", callBack);
		}else{
			ChargeListener paySDK =(ChargeListener) PluginManager.getInstance(null)
					.getPlugin("pay");
			paySDK.showRedeemView(activity, new ChargeListener.RedeemResultNotifier(){
				@Override
				public void onNotify(Object response) {
					// String.valueOf turns a null response into the text "null" rather than
					// passing null.
					if(callBack != null)
						callBack.onSucceeded(String.valueOf(response));
				}
				@Override
				public void onError(int statusCode, String response) {
					// Status 41801 is dropped so the callback hears nothing for it; every other
					// error code is passed on.
					if (statusCode == 41801) {
						return;
					}
					if(callBack != null)
						callBack.onFailed(statusCode, response);
				}
			});
		}
	}
	
	public static boolean isProductPurchased(Activity activity, String productId) {
		ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null)
				.getPlugin("pay");
		// The pay plugin is queried twice, once for the tip text and once for the returned value.
		showTips(activity, "isProductPurchased" + paySDK.isProductPurchased(productId));

		return paySDK.isProductPurchased(productId);
	}
	
	
	/**
	 * Generic reflective call through a plugin's own invoke; onEixt passes null types and args for
	 * a no-argument method.
	 */
	static Object invokePluginMethod (String plugin, String func, Class<?>[] parameterTypes, Object[] args) {
		return PluginManager.getInstance(null).getPlugin(plugin).invoke(func, parameterTypes, args);
	}
	
	public static void switchAccount (Activity activity, final WhaleCallBack callBack) {
		showTip(activity, "switchAccount");
		ChannelApi channelApi = (ChannelApi) PluginManager.getInstance(null).getPlugin("jo");
		// Only success and failure reach the callback, with the channel's answer.
		channelApi.switchAccount(activity, new SwitchAccountNotifier(callBack));
	}
	
	public static void reportUserInfo (Activity activity, Map paramMap,
			ReportListener callBack) {
		showTip(activity, "reportUserInfo" +  ":" + true);
		ChannelApi channelApi =  (ChannelApi) PluginManager.getInstance(null).getPlugin("jo");
		// The raw map and the ReportListener go to the channel unchanged.
		channelApi.reportUserInfo(activity, paramMap, callBack);
	}
	
	public static void setExtraPayInfo (Activity activity, HashMap<String, Object> params) {
		showTips(activity, "setExtraPayInfo");
		// Casts to the concrete JointOperate class rather than ChannelApi, so this call requires
		// the "jo" plugin to be that class.
		JointOperate jointOperate = (JointOperate) PluginManager.getInstance(null)
				.getPlugin("jo");
		jointOperate.setExtraPayInfo(activity, params);
	}
	
	public static void setLoginInfo (Activity activity, LoginInfo loginInfo) {
		showTips(activity, "setLoginInfo");
		ChannelApi channelApi =  (ChannelApi) PluginManager.getInstance(null).getPlugin("jo");
		channelApi.setLoginInfo(activity, loginInfo);
	}

	/**
	 * Set this before initialize: when the permission check is off, init can report onFailed(-1)
	 * synchronously inside that call.
	 */
	public static void setInitListener(WhaleCallBack listener) {
		mInitListener = listener;
	}

	public static void setWhaleLoginListener(WhaleLoginListener listener) {
		notifer = listener;
	}

	static void initModules(final Activity activity, final String key, final String secret) {
		// Loads the debug config first so the DebugConfig checks below reflect this activity's
		// settings.
		DebugConfig.loadConfig(activity);
		ChannelApi jointOperate = (ChannelApi) PluginManager.getInstance(null)
				.getPlugin("jo");
		Log.d(TAG, "channelApi: " + jointOperate.getClass().getSimpleName());
		// The pay SDK init follows the "jo" init, whatever its answer (ChannelInitListener); the pay SDK's
		// answer ends init (PayInitCallback).
		jointOperate.init(activity, new ChannelInitListener(activity, key, secret));
		// On the UI thread, runOnUiThread runs startColl at once and the logged time includes it;
		// from another thread it only measures queuing the task.
		Date collBeginData =  new Date();
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startColl(activity);
			}
		});
		if(DebugConfig.debug)
		{		
			long timeDifference = new Date().getTime() - collBeginData.getTime();
			String msgInfo = "coll 初始化" + " 用时" + timeDifference + "毫秒";  
			String tag = TAG;
			if(DebugConfig.debug == true && msgInfo != null){
				Log.d(tag, msgInfo.toString());
			}
		}		
	}

	/**
	 * Reads whale/config from assets as JSON. optString yields an empty string for a missing key,
	 * and a read or parse failure leaves both values empty, so each of these cases ends in
	 * onFailed(-1) and a return.
	 */
	static void init(final Activity activity) {
		String consumer_key = "";
		String consumer_secret = "";
		try {
			InputStream is = activity.getAssets().open("whale/config");
			String str = AppUtils.readStream(is);
			JSONObject json = new JSONObject(str);
			consumer_key = json.optString("app_key");
			consumer_secret = json.optString("app_secret");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String key, secret;
		if (TextUtils.isEmpty(consumer_key) || TextUtils.isEmpty(consumer_secret)) {
			if (mInitListener != null) {
				mInitListener.onFailed(-1, "key or secret is null");
			}
			return;
		} else {
			key = consumer_key;
			secret = consumer_secret;
		}
		// Stores the pair in the session, then prepares it, inits it and loads its data, in that
		// order; SessionDataLoadListener is handed the key and secret for the next step.
		final AccountSession accountSession = AccountSession.getInstance(activity);
		accountSession.setValue("consumer_key", consumer_key);
		accountSession.setValue("consumer_secret", consumer_secret); 
		accountSession.prepare();
		accountSession.init(activity);		
		accountSession.loadData(activity, new SessionDataLoadListener(activity, key, secret));
	}
	
	public static void initialize(final Activity activity) {
		// Only the first call starts the background thread; later calls reuse the same handler.
		if (sApiHandler == null) {
			HandlerThread thread = new HandlerThread("api_call_thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
			thread.start();
			sApiHandler = new Handler(thread.getLooper());
		}
		// The permission check is read from the session's config before init has loaded any key.
		String isCheckPermission = AccountSession.getInstance(activity).getConfigValue("isCheckPermission");	
		Log.d(TAG, "show dialog:" + isCheckPermission);
		// Any value other than "false" asks for the permissions. Going on without a trip to the
		// settings runs init (PermissionRequestListener.onCancel); onSetting defers init to onResume.
		if (!isCheckPermission.equals("false")) {
			Log.d(TAG, "show dialog");
			PermissionHelper.showPermissionDialog(activity, new PermissionRequestListener(activity));
		}else {
			
			init(activity);
		}
	}

	/**
	 * Lets a tester choose the payment outcome: positive reports PayResult code 0, negative -1 and
	 * neutral -2, each carrying the items string; dismissing the dialog another way reports
	 * nothing.
	 */
	public static void showDialog (final Activity activity, final String methodName, final String items, final PayResultListener listener){
		// Frame 1 of a fresh stack trace is the caller, so the log names the public method that
		// opened the dialog, for example dskyPay.
		String method = new Throwable().getStackTrace()[1].getMethodName();
		String msgInfo = "methodName = " + method;
		String tag = TAG;
		if(DebugConfig.debug == true && msgInfo != null){
			Log.d(tag, msgInfo.toString());
		}
		// Posted to the main looper, so the dialog is built on the UI thread whichever thread
		// called.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
		         .setTitle("静默支付:" +  methodName)
		         .setMessage("itemCode:" + items)
		         .setPositiveButton("支付成功", new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int whichButton) {
			        	 if (listener != null) {
	                    	 listener.onPayNotify(new PayResult(0, "支付成功", items, 0, 0));
			         	}
	                 }
	             })
	             .setNegativeButton("支付失败",
	            		 new DialogInterface.OnClickListener() {
	            		 public void onClick(DialogInterface dialog, int whichButton) {
	            			 if (listener != null) {
	                    		 listener.onPayNotify(new PayResult(-1, "支付没有完成", items, 0, 0));
	            			 }
	                     }
	                 })
	                 .setNeutralButton("支付取消",
	                		 new DialogInterface.OnClickListener() {
	                		 public void onClick(DialogInterface dialog, int which) {
	                			 if (listener != null) {
	                        		 listener.onPayNotify(new PayResult(-2, "支付取消", items, 0, 0));
	                			 }
	                         }
	                 }).show();
			}
		});
	}
	
	/**
	 * Same test dialog for a WhaleCallBack: yes gives onSucceeded(null), no gives onFailed(-401)
	 * and neutral gives onFailed(-402).
	 */
	public static void showDialog (final Activity activity, final String methodName, final WhaleCallBack callBack){
		String method = new Throwable().getStackTrace()[1].getMethodName();
		String msgInfo = "methodName = " + method;
		String tag = TAG;
		if(DebugConfig.debug == true && msgInfo != null){
			Log.d(tag, msgInfo.toString());
		}
		
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
		         .setTitle("静默支付:" +  methodName)
		         .setMessage(methodName + "点击" + "是，" + "点击" + "否，" + "点击" + "取消")
		         .setPositiveButton("是", new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int whichButton) {
			        	 if (callBack != null) {
	                    	 callBack.onSucceeded(null);
			         	}
	                 }
	             })
	             .setNegativeButton("否",
	            		 new DialogInterface.OnClickListener() {
	            		 public void onClick(DialogInterface dialog, int whichButton) {
	            			 if (callBack != null) {
	                    		 callBack.onFailed(-401, "取消");
	            			 }
	                     }
	                 })
	                 .setNeutralButton("取消",
	                		 new DialogInterface.OnClickListener() {
	                		 public void onClick(DialogInterface dialog, int which) {
	                			 if (callBack != null) {
	                        		 callBack.onFailed(-402, "发生异常");
	                			 }
	                         }
	                 }).show();
			}
		});
	}

	/**
	 * 转发 Activity的onActivityResult 事件，需在游戏Activity的onActivityResult中调用。
	 */
	public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		 Log.i("Msdk-Whale","onActivityResult");
		showTips(act, "onActivityResult");
		// Every lifecycle-listener plugin receives the result before the qq plugin does.
		findPlugin("onActivityResult",
				new Class[] { int.class, int.class, Intent.class },
				new Object[] { requestCode, resultCode, data });
		// Also forwarded to the registered QQ plugin, and skipped when there is none.
		Plugin qq = PluginManager.getInstance(null).getPlugin("qq");
		if (qq != null) {
			qq.invoke("onActivityResult",
					new Class[] { int.class, int.class, Intent.class },
					new Object[] { requestCode, resultCode, data });
		}
	}
	
	/**
	 * 转发 Activity的onNewIntent 事件，需在游戏Activity的onNewIntent中调用。
	 */
	public static void onNewIntent(Activity act, Intent intent) {
		showTips(act, "onNewIntent");
		findPlugin("onNewIntent", new Class[] { Intent.class },
				new Object[] { intent });
	}
	
	/**
	 * 转发 Activity的onStart 事件
	 */
	public static void onStart(Activity act) {
		showTips(act, "onStart");
		findPlugin("onStart", new Class[] { Activity.class },
				new Object[] { act });
	}
	
	/**
	 * 转发 Activity的onCreate 事件
	 */
	public static void onCreate(Activity act) {
		showTips(act, "onCreate");

		// A null Bundle is passed, so plugins never get saved state through this path.
		findPlugin("onCreate", new Class[] { Activity.class, Bundle.class },
				new Object[] { act, null });
	}
	
	/**
	 * 转发 Activity的onSaveInstanceState 事件
	 */
	public static void onSaveInstanceState(Activity act, Bundle outState) {
		showTips(act, "onSaveInstanceState");
		// Unlike onCreate, the real outState goes to the plugins so they can write into it.
		findPlugin("onSaveInstanceState",
				new Class[] { Activity.class, Bundle.class }, new Object[] {
						act, outState });
	}
	
	/**
	 * 转发 Activity的onStop 事件
	 */
	public static void onStop(Activity act) {
		showTips(act, "onStop");
		findPlugin("onStop", new Class[] { Activity.class },
				new Object[] { act });
	}
	
	/**
	 * 转发 Activity的onDestroy 事件
	 */
	public static void  onDestroy(Activity act) {
		showTips(act, "onDestroy");
		findPlugin("onDestroy", new Class[] { Activity.class },
				new Object[] { act });
	}

	/**
	 * 转发 Activity的onRestart 事件
	 */
	public static void onRestart(Activity act) {
		showTips(act, "onRestart");
		findPlugin("onRestart", new Class[] { Activity.class },
				new Object[] { act });
	}
	
	/**
	 * 转发 Application 的onCreate 事件
	 */
	public static void onAppCreate(Application app) {
		 // The pay plugin is loaded and told of app creation only in the main process, while "jo"
		 // is loaded and told in every process.
		 if (AppUtils.isMainProcess(app)) {
			ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(
					app).loadPlugin("pay");
			paySDK.onApplicationCreate(app);
		 }
		ChannelApi jointOperate = (ChannelApi) PluginManager
				.getInstance(app).loadPlugin("jo");
		jointOperate.onApplicationCreate(app);
	}
	
	/**
	 * Asks PluginManager for the lifecycle plugins, then checks each with instanceof before the
	 * reflective invoke, so a returned plugin that does not implement OnLifeCycleListener is
	 * skipped.
	 */
	private static void findPlugin(String funcName,
			Class<?>[] parameterTypes, Object[] args) {
		for (PluginInterface plugin : PluginManager
				.getInstance(null).getPlugins(OnLifeCycleListener.class)) {
			if (plugin instanceof OnLifeCycleListener) {
				plugin.invoke(funcName, parameterTypes, args);
			}
		}
	}
	
	
	/**
	 * 转发 Activity的onPause 事件，需在游戏Activity的onPause中调用。
	 */
	public static void onPause(final Activity activity) {
		// Order is lifecycle plugins, then the pay SDK, then the dlog call, which is queued on the
		// background handler so it does not run on the caller's thread.
		showTips(activity, "onPause");
		findPlugin("onPause", new Class[] { Activity.class }, new Object[] { activity });
		ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null)
				.getPlugin("pay");
		paySDK.onPause(activity);
		Runnable mOnPauseRunnable = new Runnable() {
			@Override
			public void run() {
				invokePluginMethod("dlog", "onPause", new Class[] { Context.class }, new Object[] { activity });
			}
		};
		if (sApiHandler != null) {
			sApiHandler.post(mOnPauseRunnable);
		} else {
			String msgInfo = "sApiHandler is null,invoke com.dsstate.track.DsStateAPI.onPause() failed!";
			String tag = TAG;
			if(DebugConfig.debug == true && msgInfo != null){
				Log.e(tag, msgInfo.toString());
			}
		}
	}
	
	/**
	 * 转发 Activity的onResume 事件，需在游戏Activity的onResume中调用。
	 */
	public static void onResume(final Activity activity) {
		showTips(activity, "onResume");
		findPlugin("onResume", new Class[] { Activity.class }, new Object[] { activity });
		ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null)
				.getPlugin("pay");
		// Everything below, including the deferred init, runs only when the pay plugin is present.
		if (paySDK != null)
		{
			paySDK.onResume(activity);
			
			Runnable mOnResumeRunnable = new Runnable() {
				@Override
				public void run() {
					invokePluginMethod("dlog", "onResume", new Class[] { Context.class }, new Object[] { activity });
				}
			};
			if (sApiHandler != null) {
				sApiHandler.post(mOnResumeRunnable);
			} else {
				String msgInfo = "sApiHandler is null,invoke com.dsstate.track.DsStateAPI.onResume() failed!";
				String tag = TAG;
				if(DebugConfig.debug == true && msgInfo != null){
					Log.e(tag, msgInfo.toString());
				}
			}
			// A pending return from the settings screen triggers init here, after the plugins have
			// resumed.
			if(isSettingPer){
				isSettingPer = false;
				init(activity);
			}
		}
	}
		
	public static boolean isOperaterVersion(Activity activity) {
		showTip(activity, "isOperaterVersion" + ":" + true);
		// Answer comes from the pay plugin; the tip text is fixed at true.
		ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null).getPlugin("pay");
		return paySDK.isOperaterVersion();
	}

	/**
	 * Single-method notifier carrying a type string.
	 */
	public static abstract class WhaleNotifier {
		
		public abstract void onNotifier(String type);
	}
	
	/**
	 * Two-outcome callback used by init, the redeem view, switchAccount and the test dialog;
	 * init's missing-key failure is -1, and the dialog's no and neutral buttons give -401 and
	 * -402.
	 */
	public static abstract class WhaleCallBack {
		
		public abstract void onSucceeded(String response);
	
		public abstract void onFailed(int statusCode, String errorMessage);
	}

	/**
	 * Bridges the channel login's events to notifer (ChannelLoginBridge).
	 */
	private static LoginListener mLoginListener = new ChannelLoginBridge();

	/**
	 * Game-side login events; mLoginListener relays the channel's results to the instance stored
	 * in notifer.
	 */
	public static interface WhaleLoginListener {
		/**
		 * 退出登录的回调.
		 */
		void onLoginOut();
		/**
		 * 登录失败的回调.
		 */
		void onLoginFailed(int errorCode, String errorInfo);

		/**
		 * 取消登录的回调.
		 */
		void onCancel();
		
		void onLoginSuccess(UserInfo userinfo);
	}
	
	public interface WhaleExitListener {
		void onExitConfirmed();
		void onExitCanceled();
	}

	public interface WhaleCommonListener {
		void onCanceled();
		void onFailed(int statusCode, String errorMessage);
		void onSucceed(Object result);
	}

	@Deprecated
	public interface WhalePayResultListener {
		/** 支付成功 */
		void onPaySucceeded (String items);
		/** 支付失败 */
		void onPayFailed (String items, String message);
		/** 支付取消*/
		void onCanceled (String items);
	}

	/**
	 * Plain public holder handed to onLoginSuccess; nothing here checks its fields.
	 */
	public static class UserInfo {
		public String username;
		public String nickname;
		public String openId;
		public String sessionId;
		public String token;
		public String head;
		public String channelUserId;
		public String channelUserName;
		public String gameId;
		public int loginStatus;
	}
	
	public interface WhaleDownloadListener {
		void onSuccess(Object object);
		void onFailed(int statusCode, String errorMessage);
	}
	
	/**
	 * Probes a billing class on the activity's class loader without initializing it; any Throwable
	 * counts as absent, and the result is logged under the debug config.
	 */
	static boolean isCMEnabled(Activity activity) {
		boolean found = false;
		try {
			Class<?> clazz = Class.forName("cn.cmgame.billing.api.GameInterface",
					false, activity.getClass().getClassLoader());
			found = clazz != null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		String msgInfo = "isEnabled=" + found;
		String tag = TAG;
		if(DebugConfig.debug == true && msgInfo != null){
			Log.i(tag, msgInfo.toString());
		}
		return found;
	}
	
	/**
	 * 检测 dlog 统计库是否存在
	 */
	static boolean dlogIsEnable(){
		Class<?> clazz = null;
		try {
			// Probes the stats library class without running its static initializer; any
			// Throwable, including a linkage error, means false.
			clazz = Class.forName("com.dsstate.v2.DsStateV2API",
					false, Whale.class.getClassLoader());
			return clazz != null;
		} catch (Throwable e) {
			Log.e("SkynetDlog","dlog jar is no found!");
			return false;
		}
	}
	/**
	 * Used by both showDialog overloads. Static fields initialize at class load, before any static
	 * method can run, so its position after the methods does not matter.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * If this pay mode is enabled on the device and the pay SDK has no payment method for the
	 * product, the order goes to the notify-URL channelPay on channel 0 with extendInfo as the
	 * URL; otherwise the pay SDK buys the product directly.
	 */
	public static void dskyPay (final Activity activity, final String productCode, final String extendInfo, final PayResultListener listener) {
		if(isDebug){
			showDialog(activity, "dskyPay", productCode, listener);
		}else{
			AccountSession.getInstance().setValue("pay_start_time", Long.valueOf(System.currentTimeMillis()));
			
			final ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null)
					.getPlugin("pay");
			boolean isDskyPayEnable = DeviceInfo.isDskyPayEnabled(activity);
			if (isDskyPayEnable && !paySDK.hasPaymentMethod(productCode)) {
				channelPay(activity, 0, productCode, extendInfo, listener);
			} else {
				paySDK.purchaseProduct(activity, productCode, extendInfo, listener);
			}
		}
	}
	
	/**
	 * Same choice as above, but the channel route is the product-id channelPay.
	 */
	public static void dskyPay (final Activity activity, final String productCode, final PayResultListener listener) {
		if(isDebug){
			showDialog(activity, "dskyPay", productCode, listener);
		}else{
			AccountSession.getInstance().setValue("pay_start_time", Long.valueOf(System.currentTimeMillis()));
			
			final ChargeListener paySDK = (ChargeListener) PluginManager.getInstance(null)
					.getPlugin("pay");
			boolean isDskyPayEnable = DeviceInfo.isDskyPayEnabled(activity);
			if (isDskyPayEnable && !paySDK.hasPaymentMethod(productCode)) {
				channelPay(activity, productCode, listener);
			} else {
				paySDK.purchaseProduct(activity, productCode, listener);
			}
		}
	}
	
	/**
	 * Calls dlog's onExit only after init is done, directly on the caller's thread, unlike onPause
	 * and onResume, which queue their dlog calls.
	 */
	public static void onEixt(Activity act) {
		showTips(act, "onEixt");
		if (isInitDone()) {
			invokePluginMethod("dlog", "onExit", null, null);
		}
	}
	
	/**
	 * Reads the flag that showExit and onEixt use to hold back their plugin calls until init has
	 * finished.
	 */
	private static boolean isInitDone() {
		return sHasInitializingDone;
	}

	/**
	 * Receives showExit's answer; before init has finished it gets onExitConfirmed at once.
	 */
	public interface ExitCallback {
		/**
		 * SDK 通知游戏可以退出.
		 */
		void onExitConfirmed();

		/**
		 * sdk通知游戏取消退出.
		 */
		void onExitCanceled();
	}
}
