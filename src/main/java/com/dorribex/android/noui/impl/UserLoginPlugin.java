/*
 * Runs account login for the plugin as a single shared instance: it starts background, guest,
 * password, token, phone, channel and social logins, then turns a fetched Account into session
 * state, tracking events and follow-up requests. Requests go out through ApiClient or
 * AccountRequest. Their results come back through callback classes that are built with this
 * instance and read or write its shared fields, such as account, userId, gameUid, resultHandler,
 * loginMode and loginAction. The named actions of post(String, ...) are chosen by their index in
 * actionNames, so onInitialize must run before any action is posted. The main-thread handler runs
 * queued work and schedules background login retries with growing delays, while third-party social
 * plugins are reached only by reflection through static Class fields that socialInit fills.
 */
package com.dorribex.android.noui.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dsstate.v2.DsStateV2API;
import com.dsstate.v2.vo.RequestVo;
import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.LedouAccounts;
import com.dorribex.android.noui.bean.LoginObserver;
import com.dorribex.android.noui.bean.Player;
import com.dorribex.android.noui.bean.PlayerGroup;
import com.dorribex.android.noui.bean.PrivacyInfo;
import com.dorribex.android.noui.bean.Renren;
import com.dorribex.android.noui.bean.Sina;
import com.dorribex.android.noui.bean.Tencent;
import com.dorribex.android.noui.account.LedouAccountManager;
import com.dorribex.android.noui.account.TokenStore;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountRequest;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.JsonEntity;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.utils.CacheUtils;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.utils.UdidUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance is made lazily by getInstance. Its constructor takes the context from
 * AccountSession, so AccountSession must already hold a context when getInstance is first called.
 */
public class UserLoginPlugin extends Plugin implements UserLoginInterface, UserInterface {
	static boolean initialized;
	private final String TAG = "UserLoginPlugin";
	/**
	 * Bound to the main looper, so whatever post, postDelayed and removeCallbacks handle runs on
	 * the UI thread, whichever thread queued it.
	 */
	protected final Handler handler;
	protected User user;
	/**
	 * Volatile, so the double-checked locking in getInstance cannot publish a half-built instance
	 * to another thread.
	 */
	private static volatile UserLoginPlugin instance;

	/**
	 * 初始状态，暂未开始登录
	 */
	public static int STATE_IDLE = 0;

	/**
	 * 登录中
	 */
	public static int STATE_PENDING = 1;

	/**
	 * 登录失败，准备自动重试
	 */
	public static int STATE_RETRY = 2;

	/**
	 * 登录完成
	 */
	public static int STATE_DONE = 3;

	/**
	 * 登录失败
	 */
	public static int STATE_FAILED = 4;

	/**
	 * 登录被取消
	 */
	public static int STATE_CANCELED = 5;

	/**
	 * QQ 平台是否初始化
	 */
	public static boolean qqInitialized = false;

	/**
	 * 新浪 平台是否初始化
	 */
	public static boolean sinaInitialized = false;
	
	/**
	 * 人人 平台是否初始化
	 */
	public static boolean renrenInitialized = false;

	/**
	 * 微信平台是否初始化
	 */
	public static boolean weixinInitialized = false;
	
	/**
	 * A zero-length array used only as the monitor that getInstance locks on.
	 */
	private static byte[] lock = new byte[0];

	/**
	 * Loaded by getQQWXUserInfo and used by socialLogout. It stays null until getQQWXUserInfo
	 * succeeds, and a null here makes socialLogout throw inside its own catch.
	 */
	private static Class<?> msdkPluginClass = null;

	/**
	 * Set by socialInit. onCreate, onNewIntent and socialLogin case 2 create a fresh instance from
	 * it for every call.
	 */
	private static Class<?> sinaPluginClass = null;

	/**
	 * Set by socialInit. onActivityResult and socialLogin case 0 create a fresh instance from it
	 * for every call.
	 */
	private static Class<?> tencentPluginClass = null;

	/**
	 * Set by socialInit and used by socialLogin case 1.
	 */
	private static Class<?> weixinPluginClass = null;

	/**
	 * resource manager
	 */
	ResourceManager resourceManager = null;
	/**
	 * Returned by getResourceLoader. onInitialize fills resourceManager, not this field.
	 */
	ResourceManager resourceLoader = null;
	/**
	 * user helper
	 */
	UserPrefs userHelper = null;

	/**
	 * 游戏账号信息
	 */
	Account account = null;

	/**
	 * 以前的游戏账号信息
	 */
	Account previousAccount = null;

	/**
	 * 隐私信息
	 */
	PrivacyInfo privacyInfo = null;

	/**
	 * 玩家付费积分组
	 */
	PlayerGroup playerGroup = null;

	/**
	 * 玩家等级
	 */
	PlayerGrade playerGrade;

	/**
	 * The order of the entries sets the case numbers in post(String, ...): login 0, register 1,
	 * getCode 2, realnameauth 3, bindphone 4, loginbyphone 5, binduserinfo 6. It is null until
	 * onInitialize fills it.
	 */
	private ArrayList<String> actionNames = null;

	/**
	 * Screen density
	 */
	protected float density;

	/**
	 * A weak reference, so holding it does not keep an Activity alive. getActivity returns null
	 * when it was never set or the Activity has been collected.
	 */
	private WeakReference<Activity> activityRef = null;

	/**
	 * 额外信息
	 */
	String extraInfo = "";

	/**
	 * Resource result handler this object is used for communicating with the
	 * sender of the request.
	 */
	PluginCallback resultHandler = null;

	/**
	 * Application context
	 */
	Context context;

	/**
	 * 是否授权
	 */
	boolean authorized;

	/**
	 * PlayerId
	 */
	private String userId;

	/**
	 * GameUid，游戏用户账号
	 */
	String gameUid;

	/**
	 * GameId
	 */
	String gameId;

	/**
	 * 登录时提交的验证码
	 */
	String verifyCode;

	/**
	 * Dialogs
	 */
	public final List<Dialog> dialogs = new ArrayList<Dialog>();

	/**
	 * 登录模式
	 */
	int loginMode = 2;

	public static interface LoginStateListener {
		public static int FLAG_MINUS_ONE = -1;
		public static int FLAG_ONE = 1;
		public static int FLAG_TWO = 2;

		public void onStateChanged();
	}

	List<LoginObserver> loginListeners = null;

	/**
	 * 登录用户名
	 */
	String loginName = null;
	/**
	 * Login or Register action:
	 * 
	 * -1, NONE; 1, Automatic login; 2, Ledou login; 3, Register; 4, Ledou
	 * token login; 5 - 乐逗账号一键登录; 6, module plugin login
	 */
	int loginAction = -1;

	/**
	 * Receives the parsed reply of game/v2/get_player_grade. getExtendValue("GRADE_ID") reads
	 * gradeId and gives null while this object is still null, because the exception is caught
	 * there.
	 */
	class PlayerGrade {
		public int gradeId;
		public String gradeName;
	}

	/**
	 * the name of guest
	 */
	String guestAccountName = "guest";

	private Method pluginMethod = null;

	/**
	 * The handler is created before anything can be posted. userHelper wraps the same context and
	 * stores the token, the secret and the last user.
	 */
	private UserLoginPlugin() {
		handler = new Handler(Looper.getMainLooper());
		context = AccountSession.getInstance().getContext();
		userHelper = new UserPrefs(context);
	}

	/**
	 * Reports an app start, with the package versionName, to the plugin registered as "analysis".
	 * Any failure, such as a missing plugin or a package lookup error, is swallowed.
	 */
	private void analysisStartApp() {
		try {
			AdAnalysisPluginInterface adtInst = (AdAnalysisPluginInterface) PluginManager.getInstance(null)
					.getPlugin("analysis");
			Context adContext = AccountSession.getInstance().getContext();
			adtInst.analysisStartApp(adContext, adContext.getPackageManager()
					.getPackageInfo(adContext.getPackageName(), 0).versionName);
		} catch (Exception e) {
		}
	}

	/**
	 * try to ledou guest login automatically
	 */
	final void backgroundLogin() {
		// Marks an automatic login (loginMode 2, loginAction 1). A saved token pair is loaded into
		// the session and the account is fetched with loginCallback. Without a saved pair, a new
		// account request is sent and its result goes to LoginListenerAdapter.
		Log.i("UserLoginPlugin", "begins to login in background...");
		loginMode = 2;
		loginAction = 1;
		String token = userHelper.getToken(), secret = userHelper.getSecret();
		// Both values must be non-null. is_token_ready tells later requests that the session now
		// holds a usable pair.
		if ((token != null) && (secret != null)) {
			AccountSession chelper = AccountSession.getInstance();
			chelper.put("access_token", token);
			chelper.put("token_secret", secret);
			chelper.put("is_token_ready", true);
			chelper.save();
			getAccountInfo(loginCallback, true, true);
		} else {
			AccountRequest request = AccountRequest.create(context, 4);
			request.setListener(new LoginListenerAdapter(this));
			request.execute();
		}
	}

	/**
	 * Logs the casualBindPhone session event, then posts the map to account/binding.
	 * PhoneBindCallback gets both the caller's callback and the original parameters.
	 */
	private void bindingPhone(HashMap<String, Object> paramMap,
			PluginCallback resultHandler) {
		if (DebugConfig.DEBUG) {
			Log.i("UserLoginPlugin", "bindingPhone" + paramMap);
		}
		onSessionStartEvent("casualBindPhone");

		ApiClient.requestRaw("POST", "account/binding", paramMap,
				257, new PhoneBindCallback(this,resultHandler, paramMap));
	}
	
	private void bindingUserInfo(HashMap<String, Object> paramMap,
			PluginCallback resultHandler) {
		if (DebugConfig.DEBUG) {
			Log.i("UserLoginPlugin", "bindingUserInfo" + paramMap);
		}
		// Only bind_type "qq" or "weixin" records a session event. Any other type is still sent,
		// just without an event.
		if ("qq".equals(paramMap.get("bind_type"))) {
			onSessionStartEvent("casualQQBindInfo");
		}else if ("weixin".equals(paramMap.get("bind_type"))) {
			onSessionStartEvent("casualWechatBindInfo");
		}
		
		ApiClient.requestRaw("POST", "account/update_profile", paramMap,
					257, new BindTypeCallback(this,resultHandler, paramMap));
	}

	/**
	 * 请求玩家付费积分组
	 */
	private void delayedShowWindown() {
		// Sends the same payment-group request as the offline branch of
		// onAccountRetrieveSucceeded. PaymentGroupResultHandler handles the reply.
		ApiClient.request("GET", "get_player_payment_group", null,
				257, null, new PaymentGroupResultHandler(this));
	}

	/**
	 * Sends a CustomEvent to the dlog plugin with two fixed labels and the given name as the third
	 * argument. It does nothing when the dlog classes are absent.
	 */
	private void dlogCustomTrack(String name) {
		if (!dlogIsEnable()) {
			return;
		}
		PluginManager pluginManager = PluginManager.getInstance(null);
		String EVENT_ID_CUSTOM = "event_id_custom";
		String URL_SUFFIX = "url_suffix";
		Class<?>[] argsType = new Class[3];
		argsType[0] = String.class;
		argsType[1] = String.class;
		argsType[2] = String.class;
		Object[] params = new Object[3];
		params[0] = EVENT_ID_CUSTOM;
		params[1] = URL_SUFFIX;
		params[2] = name;
		pluginManager.getPlugin("dlog").invoke("CustomEvent", argsType, params);
	}

	/**
	 * 检查Dlog的Jar包是否存在
	 */
	private static boolean dlogIsEnable() {
		// The second argument, false, loads the class without running its static initialiser.
		// Catching Throwable also turns linkage errors into false, so every dlog method can return
		// early before DsStateV2API is touched.
		try {
			Class.forName("com.dsstate.v2.DsStateV2API", false,
					UserLoginPlugin.class.getClassLoader());
			return true;
		} catch (Throwable e) {
			if (DebugConfig.DEBUG) {
				Log.e("SkynetDlog", "dlog jar is no found!");
			}
		}
		return false;
	}

	final void dlogLoginTrack(String userId, String openId, String gameId) {
		if (!dlogIsEnable()) {
			return;
		}
		// The log text is built on every call but written only in debug builds.
		String log = "onPlayerLoginTack playerId:" + userId + " gameId:"
				+ gameId + "GameUid:"
				+ AccountSession.getInstance().get("GameUid") + "userProperty:"
				+ AccountSession.getInstance().get("userProperty");
		if (DebugConfig.DEBUG) {
			Log.d("UserLoginPlugin", log);
		}
		// The cached user and game ids are replaced by the ids of this login.
		CacheUtils.remove("skynet_sdk_user_id_cache");
		CacheUtils.put("skynet_sdk_user_id_cache", userId);
		CacheUtils.remove("skynet_sdk_game_id_cache");
		CacheUtils.put("skynet_sdk_game_id_cache", gameId);
		String userProperty = (String) AccountSession.getInstance().get(
				"userProperty");
		RequestVo requestVo = new RequestVo();
		requestVo.setvUsersid(userId);
		requestVo.setvGameId(gameId);
		// In offline mode the game uid is not pushed to DsStateV2API, but PlayerLogin is still
		// sent.
		if (!DebugConfig.isOfflineMode()) {
			DsStateV2API.setGameUid((String) AccountSession.getInstance().get("GameUid"));
		}
		// userProperty is attached only when the session holds one.
		if (userProperty != null) {
			requestVo.setUserProperty(userProperty);
		}
		DsStateV2API.PlayerLogin(requestVo);
	}

	/**
	 * Unlike dlogLoginTrack, this also sets the open id and leaves the cached ids alone.
	 */
	private void dlogLogoutTrack(String playerId, String openId, String gameId) {
		if (!dlogIsEnable()) {
			return;
		}
		RequestVo requestVo = new RequestVo();
		requestVo.setvUsersid(playerId);
		requestVo.setvGameId(gameId);
		requestVo.setvOpenId(openId);
		if (!DebugConfig.isOfflineMode()) {
			DsStateV2API.setGameUid((String) AccountSession.getInstance().get("GameUid"));
		}
		DsStateV2API.PlayerLogout(requestVo);
	}

	/**
	 * Builds the same request as dlogLogoutTrack but reports PlayerRegister.
	 */
	final void dlogRegisterTrack(String userId, String openId, String gameId) {
		if (!dlogIsEnable()) {
			return;
		}
		RequestVo requestVo = new RequestVo();
		requestVo.setvUsersid(userId);
		requestVo.setvGameId(gameId);
		requestVo.setvOpenId(openId);
		if (!DebugConfig.isOfflineMode()) {
			DsStateV2API.setGameUid((String) AccountSession.getInstance().get("GameUid"));
		}
		DsStateV2API.PlayerRegister(requestVo);
	}

	/**
	 * A type of "login" or "bindPhone" picks the session event to log. Any other type sends the
	 * request without an event. PluginResultCallback passes the reply on to the caller's callback.
	 */
	private void getCode(HashMap<String, Object> paramMap,
			PluginCallback resultHandler) {
		// 向服务端获取验证码
		if ("login".equals(paramMap.get("type"))) {
			onSessionStartEvent("casualGetLoginCode");
		} else if ("bindPhone".equals(paramMap.get("type"))) {
			onSessionStartEvent("casualGetBindCode");
		}

		if (DebugConfig.DEBUG) {
			Log.i("UserLoginPlugin", "getCode = " + paramMap);
		}
		ApiClient.requestRaw("GET", "accounts/getCode", paramMap,
				257, new PluginResultCallback(this,resultHandler));
	}

	/**
	 * Double-checked locking: the unlocked null test avoids taking the lock once the instance
	 * exists, and the second test inside the lock stops two threads from each building one.
	 */
	public static UserLoginPlugin getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new UserLoginPlugin();
				}
			}
		}
		return instance;
	}

	/**
	 * The reply is parsed into PlayerGrade and handed to GradeCallback, which has access to this
	 * instance.
	 */
	private void getPlayerGrade() {
		ApiClient.request("GET", "game/v2/get_player_grade", null,
				257, PlayerGrade.class,
				new GradeCallback(this));
	}

	/**
	 * Posts with no parameters and mode 4353. The reply is parsed as PrivacyInfo, and the player
	 * is passed to PrivacyCallback with it.
	 */
	private void getPrivacy(Player player) {
		final Player tmpPlayer = player;
		ApiClient.request(
				"POST",
				"accounts/getPrivacy",
				null,
				4353,
				PrivacyInfo.class,
				new PrivacyCallback(this,
						tmpPlayer));
	}

	/**
	 * A static method is called with a null target, and an instance method on a new object made by
	 * the no-argument constructor. Every exception, including a missing class or method, is
	 * swallowed, so callers cannot tell a failed call from a successful one.
	 */
	static void invoke(String className, String methodName,
			Class<?>[] argsType, Object[] params) {
		try {
			Class<?> classForName = Class.forName(className);
			Method method = classForName.getMethod(methodName, argsType);
			Object obj = null;
			if (!Modifier.isStatic(method.getModifiers())) {
				obj = classForName.newInstance();
			}

			method.invoke(obj, params);
		} catch (Exception e) {
		}
	}

	/**
	 * Asks PluginManager for plugins registered under OnLoginListener, keeps those that really
	 * implement it, and queues one LoginListenerNotifier per listener on the main thread.
	 */
	final void invokeOnLoginListener() {
		for (PluginInterface loginListener : PluginManager
				.getInstance(null).getPlugins(OnLoginListener.class)) {
			if (loginListener instanceof OnLoginListener) {
				final OnLoginListener listener = (OnLoginListener) loginListener;
				post(new LoginListenerNotifier(this,listener));
			}
		}
	}

	/**
	 * Real invoke method in plugin manager.
	 */
	private static Object invokePluginMethod(String id, String methodName,
			Class<?>[] argsType, Object[] params) {
		return PluginManager.getInstance(null).getPlugin(id)
				.invoke(methodName, argsType, params);
	}

	/**
	 * real ledou guest login action
	 */
	final void ledouGuestLogin() {
		// Unlike backgroundLogin, this leaves loginAction unchanged and always sends a new account
		// request. The saved token is never tried, and AccessTokenCallback handles the result.
		if (DebugConfig.DEBUG) {
			Log.d("UserLoginPlugin", "ledouGuestLogin()");
		}
		loginMode = 2;

		AccountRequest request = AccountRequest.create(context, 4);
		request.setListener(new AccessTokenCallback(this));
		request.execute();
	}

	/**
	 * loginByPhone
	 * 
	 * @param paramMap
	 *            key: phone value: phoneNumber code value:验证码
	 * @param resultHandler
	 *            登录回调，用于接收用户登录结果
	 */
	private void loginByPhone(HashMap<String, Object> paramMap,
			final PluginCallback resultHandler) {

		// phone and code must be Strings in the map, or the casts throw. The reply goes to
		// TokenAuthorizeCallback, which reaches the caller through this instance's resultHandler,
		// set by post before this call.
		onSessionStartEvent("casualLoginByPhone");
		AccountRequest request = AccountRequest.create(context, 16);
		String phone = (String) paramMap.get("phone");
		String code = (String) paramMap.get("code");
		request.addParam("phone", phone);
		request.addParam("code", code);
		request.setListener(new TokenAuthorizeCallback(this));
		request.execute();
	}

	/**
	 * Static, so it can be called without the instance. It sends the label as a CustomEvent with
	 * two empty extra arguments, and does nothing when the dlog classes are absent.
	 */
	public static void onSessionStartEvent(String label) {
		if (!dlogIsEnable()) {
			return;
		}

		PluginManager pluginManager = PluginManager.getInstance(null);
		Class<?>[] argsType = new Class[3];
		argsType[0] = String.class;
		argsType[1] = String.class;
		argsType[2] = String.class;
		Object[] params = new Object[3];
		params[0] = label;
		params[1] = "";
		params[2] = "";
		pluginManager.getPlugin("dlog").invoke("CustomEvent", argsType, params);
	}

	private void realnameauth(HashMap<String, Object> paramMap,
			final PluginCallback resultHandler) {
		if (DebugConfig.DEBUG) {
			Log.i("UserLoginPlugin", "realnameauth = " + paramMap);
		}
		onSessionStartEvent("casualReadName");

		ApiClient.requestRaw("POST", "account/real_name_auth", paramMap,
				257, new AuthResultCallback(this,
						resultHandler));
	}

	private BroadcastReceiver networkReceiver;

	/**
	 * 标记网络接收器是否注册成功
	 */
	private boolean networkReceiverRegistered = false;

	/**
	 * The flag is set before registering, so a second call does nothing until
	 * unregisterNetworkReceiver clears it. An existing receiver is reused, and it listens for
	 * connectivity changes.
	 */
	private void registNetworkReceiver() {
		if (!networkReceiverRegistered) {
			networkReceiverRegistered = true;
			if (networkReceiver == null) {
				networkReceiver = new NetworkReceiver(this);
			}
			context.registerReceiver(networkReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * Runs the registration off the calling thread on ApiClient's executor. RegisterTask reports
	 * the outcome to the given callback.
	 */
	private void registerUser(String username, String password,
			String verifyCode, String type, boolean checkDuplicate,
			ResultCallback callback) {
		ApiClient.getExecutor().execute(
				new RegisterTask(this,type, username, verifyCode, password, callback));
	}

	/**
	 * userId and gameUid must already be set on this instance. The session is saved before the
	 * open id request, so anything reading those keys during the request sees the new account.
	 */
	final void requestOpenId(final Account account) {
		AccountSession.getInstance().put("Userid", userId);
		AccountSession.getInstance().put("GameUid", gameUid);
		AccountSession.getInstance().put("Gameid", account.game.id);
		AccountSession.getInstance().put("Username", account.player.nickname);
		AccountSession.getInstance().save();
		if (DebugConfig.DEBUG) {
			Log.d("UserLoginPlugin", "onAccountRetrieveSucceeded userId:"
					+ userId + ",gameUid:" + gameUid);
		}

		// An account with a phone is saved with the phone as both of the first two values.
		// Otherwise the nickname is saved with an empty second value.
		if (!TextUtils.isEmpty(account.player.phone)) {
			userHelper.saveUser(account.player.phone, account.player.phone,
					userId, gameUid);
		} else {
			userHelper.saveUser(account.player.nickname, "", userId, gameUid);
		}
		// OpenIdCallback2 goes on with the login once the open id and session id come back.
		AccountApi.requestOpenIdSessionId(account.player.id, extraInfo,
				new OpenIdCallback2(this,account));
	}

	/**
	 * reset login progress to retry the background login again
	 */
	void resetLogin() {
		// Setting retryCount to 1 restarts the backoff in retryBgLogin at 60 s. Removing before
		// posting keeps just one copy of backgroundLoginTask queued.
		retryCount = 1;
		Log.i("UserLoginPlugin", "reset login");
		removeCallbacks(backgroundLoginTask);
		post(backgroundLoginTask);
	}

	/**
	 * retryCount ，统计当前的重试次数，用于确定timeout的大小！
	 */
	int retryCount;

	int pendingCount;

	/**
	 * 重新尝试background login
	 */
	final void retryBgLogin() {
		if (DebugConfig.DEBUG) {
			Log.d("UserLoginPlugin", "retryBgLogin");
		}
		retryCount++;
		// Worked example: resetLogin sets retryCount to 1, so the first retry uses 2^2 * 15 = 60
		// s, then 120, 240, 480, 960 and 1920 s. At retryCount 8 the value would be 3840 s, which
		// exceeds 3600 s (one hour), so retrying stops.
		int delay = (int) Math.pow(2, retryCount) * 15;
		if (delay > 3600) {
			Log.i("UserLoginPlugin",
					"Login progress failed too many times, stop trying.");
			return;
		}
		if (DebugConfig.DEBUG) {
			StringBuilder loginLog = new StringBuilder();
			loginLog.append("background login times ").append(retryCount)
					.append(" and delay ").append(delay).append(" s");
			Log.e("UserLoginPlugin", loginLog.toString());
		}
		// delay is in seconds, so it is multiplied by 1000 for the handler, which takes
		// milliseconds.
		postDelayed(backgroundLoginTask, delay * 1000);
	}

	/**
	 * real background login task
	 */
	Runnable backgroundLoginTask = new BackgroundLoginTask(this);

	/**
	 * loginCallback
	 */
	LoginCallback loginCallback = new BackgroundLoginCallback(this);

	/**
	 * Starts empty. getExtendValue("OPEN_ID") returns it, and logout tracking uses it for the
	 * account being replaced.
	 */
	String openId = "";

	/**
	 * 反注册网络监听
	 */
	final void unregisterNetworkReceiver() {
		// Exceptions from unregisterReceiver are logged rather than thrown. The fields are cleared
		// only after a successful unregister.
		try {
			if ((networkReceiver != null) && (context != null)) {
				context.unregisterReceiver(networkReceiver);
				networkReceiver = null;
				networkReceiverRegistered = false;
			} else {
				if (DebugConfig.DEBUG) {
					StringBuilder loginLog = new StringBuilder();
					loginLog.append("unregisterNetworkReceiver mNetworkReceiver:")
							.append(networkReceiver).append(",mContext:")
							.append(context);
					Log.d("UserLoginPlugin", loginLog.toString());
				}
			}
		} catch (Exception e) {
			Log.e("UserLoginPlugin", e.toString());
		}
	}

	/**
	 * The caller's map gets channel, device and signing fields, so the caller sees them added
	 * afterwards. params must be non-null.
	 */
	public void RequestManager(String methodName, String node,
			HashMap<String, Object> params, PluginCallback result) {

	    params.put("channel_id", AccountSession.getInstance().getChannelId());
		params.put("udid", DeviceInfo.getDeviceId(context));
		params.put("nudid", UdidUtils.getNudid(context));
		params.put("device_identifier", DeviceInfo.getDeviceId(context));
		params.put("sign_version", 0);
		// "GET" gives mode 257 and any other method, such as "POST", gives 4353. A node containing
		// /v1/bbs/plugin forces 257 whatever the method is.
		int mode = "GET".equals(methodName) ? 257 : 4353;
		if (node.contains("/v1/bbs/plugin")) {
			mode = 257;
		}

		// Only accounts/accountBind gets the open_id and platform stored in the session, and they
		// overwrite any values the caller passed.
		if ("accounts/accountBind".equals(node)) {
			String openid = (String) AccountSession.getInstance().get("open_id");

			String platform = (String) AccountSession.getInstance().get("platform");
			if (DebugConfig.DEBUG) {
				Log.d("UserLoginPlugin", "accounts/accountBind platform:" + platform + ",open_id:"
						+ openid);
			}
			params.put("open_id", openid);
			params.put("platform", platform);
		}

		// The raw path is taken only when noui_form equals the string "noui_form". Any other
		// value, or none, uses the parsed request with the fallback callback.
		if (params.get("noui_form") != null
				&& params.get("noui_form").equals("noui_form")) {
			ApiClient.requestRaw(methodName, node, params, mode, new StringResponseCallback(this,result));
		} else {
			ApiClient.request(methodName, node, params, mode, null, new StringResponseFallbackCallback(this,result));
		}

	}

	/**
	 * The callback is stored before the receiver is registered and resetLogin queues the
	 * background task, so the task's results can reach it.
	 */
	public void backgroundLoginFromInit(PluginCallback result) {
		resultHandler = result;
		onSessionStartEvent("casualGuestLogin");
		registNetworkReceiver();
		resetLogin();
	}

	@Override
	public void channelLogin(HashMap<String, Object> params,PluginCallback result) {
		if (DebugConfig.DEBUG) {
			Log.d("UserLoginPlugin", "channelLogin:" + (String) params.get("loginUrl"));
		}
		ApiClient.request("GET", (String) params.get("loginUrl"), params, 257, null,new TokenResponseCallback(this,	params, result));
	}

	@Override
	public void checkGameUid(String gameUid, PluginCallback result) {
		ApiClient.getExecutor().execute(new CheckGameUidTask(this,gameUid, result));
	}

	@Override
	public void get(String node, HashMap<String, Object> params,	PluginCallback result) {
		RequestManager("GET", node, params, result);
	}

	public Account getAccount() {
		return account;
	}

	@Override
	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * The signed-in user that the last login gave, as an OK result.
	 */
	@Override
	public PluginResult2 getSkynetUser() {
		return new PluginResult2(PluginResult2.PluginResultCode.OK, user);
	}

	/**
	 * get account info form skynet server.
	 */
	public void getAccountInfo(LoginCallback callback, boolean needOpenId,
			boolean autoSelectServer) {
		// Runs AccountInfoTask on the executor. needOpenId and autoSelectServer are passed through
		// unchanged.
		ApiClient.getExecutor().execute(
				new AccountInfoTask(this,needOpenId, autoSelectServer, callback));
	}

	@Override
	public ArrayList<String> getAccountList() {
		// Returns null, not an empty list, when the account manager has no accounts.
		ArrayList<String> accouns = null;
		List<LedouAccounts> retValue = LedouAccountManager.getInstance().getAccounts();
		if (!retValue.isEmpty()) {
			accouns = new ArrayList<String>();
			for (LedouAccounts account : retValue) {
				accouns.add(account.username);
			}
		}
		return accouns;
	}

	/**
	 * Get current activity.
	 *
	 * @return current activity.
	 */
	public Activity getActivity() {
		return (activityRef == null ? null : activityRef.get());
	}

	/**
	 * Get color id.
	 *
	 * @param name
	 *            the resource name
	 * @return color resource id
	 */
	public int getColor(String name) {
		// resourceManager is null until onInitialize, so this getter and getDrawable and getString
		// throw if called earlier.
		return resourceManager.getColor(name);
	}

	/**
	 * Get the density of current screen
	 *
	 * @return the density of current screen
	 */
	public float getDensity() {
		return density;
	}

	/**
	 * Get a drawable.
	 *
	 * @param name
	 *            the resource name
	 * @return Drawable object
	 */
	@Override
	public Drawable getDrawable(String name) {
		return resourceManager.getDrawable(name);
	}

	@Override
	public Object getExtendValue(String key) {
		// An empty or unknown key gives null. Any exception, such as a missing account or
		// playerGrade, is caught and also gives null, so null does not tell which case happened.
		Object value = null;
		try {
			if (!TextUtils.isEmpty(key)) {
				if (key.equals("GID")) {
					value = getAccount().game.id;
				} else if (key.equals("PID")) {
					value = getAccount().player.id;
				} else if (key.equals("GAME_UID")) {
					value = AccountSession.getInstance().get("GameUid");
				} else if (key.equals("NICK_NAME")) {
					value = getAccount().player.nickname;
				} else if (key.equals("PLAYER_PAYMENT_GROUP")) {// 玩家积分付费组
					value = getAccount().paymentGroup;
				} else if (key.equals("LAST_LOGIN_NICK_NAME")) {// 上次登录的昵称
					value = userHelper.getLastUname();
				} else if (key.equals("LAST_LOGIN_USER_ID")) {// 上次登录的用户id
					value = userHelper.getLastUid();
				} else if (key.equals("GRADE_ID")) {// 玩家等级id
					value = playerGrade.gradeId;
				} else if (key.equals("PLAYER_PHONE_NUMBER")) {// 玩家手机号
					value = userHelper.getPlayerPhone();
				} else if (key.equals("OPEN_ID")) {// 玩家openId
					value = openId;
				}
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Get extraInfo.
	 *
	 * @return extraInfo
	 */
	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * get guest account info form skynet server.
	 */
	public void getGuestAccountInfo(LoginCallback callback, boolean needOpenId,
			boolean autoSelectServer) {
		// Does the same work as getAccountInfo: AccountInfoTask on the executor.
		ApiClient.getExecutor().execute(
				new AccountInfoTask(this,needOpenId, autoSelectServer, callback));
	}

	/**
	 * return playerGroup.
	 */
	public PlayerGroup getPlayerGroup() {
		return playerGroup;
	}

	/**
	 * return privacyInfo.
	 *
	 * @return privacyInfo
	 */
	public PrivacyInfo getPrivacyInfo() {
		return privacyInfo;
	}

	@Override
	@Deprecated
	public void getQQWXUserInfo(PluginCallback pluginCallback) {
		// Also stores the loaded class in msdkPluginClass, which socialLogout needs, so
		// socialLogout can reach the plugin only after this has loaded it.
		try {
			msdkPluginClass = Class
					.forName("com.yyb.idreamsky.plugin.SdkPluginMSDK");
			Method method = msdkPluginClass.getMethod("queryMyInfo",
					PluginCallback.class);
			Object instance = msdkPluginClass.newInstance();
			method.invoke(instance, pluginCallback);
		} catch (Exception e) {
			if (DebugConfig.DEBUG) {
				Log.e("UserLoginPlugin", "获取用户登录信息失败：" + e);
			}
		}
	}

	/**
	 * @return the resourceLoader
	 */
	public ResourceManager getResourceLoader() {
		return resourceLoader;
	}

	/**
	 * Get resource manager
	 *
	 * @return the resource manager
	 */
	@Override
	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	/**
	 * Get a string
	 *
	 * @param name
	 *            the resource name
	 * @return string value
	 */
	@Override
	public String getString(String name) {
		return resourceManager.getString(name);
	}

	/**
	 * @return the userHelper
	 */
	public UserPrefs getUserHelper() {
		return userHelper;
	}

	@Override
	public void getVerifyCode(PluginCallback result) {
		// Fetches the verify code on the executor. VerifyCodeTask reports to the callback.
		ApiClient.getExecutor().execute(new VerifyCodeTask(this,result));
	}

	/**
	 * 访客登录
	 * 
	 * 此处使用本地已有的游客账号
	 */
	@Override
	public void guestLogin(PluginCallback result) {
		// A null callback throws at once. A guest token saved under guestAccountName is reused
		// with autoSelectServer false. Without a saved guest token, ledouGuestLogin requests a new
		// one.
		if (DebugConfig.DEBUG) {
			Log.d("UserLoginPlugin", "guestLogin");
		}
		if (result == null) {
			if (DebugConfig.DEBUG) {
				Log.e("UserLoginPlugin",
						"bindLedouAcount->PluginResultHandler is null!");
			}
			throw new RuntimeException("PluginResultHandler is null !");
		}
		resultHandler = result;

		Map<String, String> guestInfo = TokenStore.getInstance(context).getTokenInfo(
				guestAccountName);
		if (guestInfo != null) {
			saveToken(guestInfo.get("token"), guestInfo.get("secret"));
			getGuestAccountInfo(new AccountListener(this), true, false);
		} else {
			ledouGuestLogin();
		}
	}

	/**
	 * Marks a name-and-password login (loginMode 1, loginAction 2). verifyCode holds the value
	 * from the latest post call, and only a non-empty code is sent.
	 */
	public void ledouLoginAction(String username, String password) {
		if (DebugConfig.DEBUG) {
			Log.i("UserLoginPlugin", "ledouLoginAction");
		}
		loginMode = 1;
		loginName = username;
		loginAction = 2;
		AccountRequest request = AccountRequest.create(context, 0);
		request.addParam("login_name", username);
		request.addParam("login_password", password);
		if ((verifyCode != null) && (!TextUtils.isEmpty(verifyCode))) {
			request.addParam("verifycode", verifyCode);
		}
		request.setListener(new TokenLoginCallback(this));
		request.execute();
	}

	/**
	 * 乐逗账号一键登录
	 * 
	 * @param accountInfo
	 *            授权登录的乐逗账号
	 */
	public void ledouLoginActionByOAuth(LedouAccounts accountInfo) {
		// Marks a one-tap login (loginAction 5) that sends the stored app key, access token and
		// open id. AuthTokenCallback handles the reply.
		if (DebugConfig.DEBUG) {
			Log.i("UserLoginPlugin", "ledouLoginActionByOAuth");
		}
		loginMode = 2;
		loginAction = 5;
		AccountRequest request = AccountRequest.create(context, 15);
		request.addParam("app_key", accountInfo.appkey);
		request.addParam("access_token", accountInfo.token);
		request.addParam("open_id", accountInfo.openid);

		if ((verifyCode != null) && (!TextUtils.isEmpty(verifyCode))) {
			request.addParam("verifycode", verifyCode);
		}
		request.setListener(new AuthTokenCallback(this));
		request.execute();
	}

	/**
	 * 乐逗账号登录
	 * 
	 * @param account
	 *            乐逗账号
	 */
	public void ledouLoginActionByToken(LedouAccounts account) {
		// Saves the account's token pair and fetches the account. A null account is only logged,
		// and no callback hears of it.
		if (DebugConfig.DEBUG) {
			Log.i("UserLoginPlugin", "ledouLoginActionByToken");
		}
		loginMode = 2;
		loginAction = 4;
		if (account != null) {
			String token = account.token;
			String secret = account.secret;
			saveToken(token, secret);
			if (DebugConfig.DEBUG) {
				Log.d("UserLoginPlugin", "token and secret saved");
			}

			getAccountInfo(new AccountEventCallback(this), true, true);
		} else {
			if (DebugConfig.DEBUG) {
				Log.d("UserLoginPlugin", "账号为空！");
			}
		}

	}
	
    /**
     * 退出乐逗nouI账号
     */
    @Override
    public void ledouNoUiAccountLogout(final PluginCallback result) {
        // Runs the logout on the executor, and LogoutTask reports to the callback.
        ApiClient.getExecutor().execute(new LogoutTask(this, result));
    }

	/**
	 * Login with the locally saved token and secret. When none is saved, the
	 * callback receives an error.
	 * 
	 * @param callback
	 *            the callback when there is a login result
	 * @param timeouts
	 *            unused
	 */
	public void loginDirectly(LoginCallback callback, int timeouts) {
		// On success this follows the same path as backgroundLogin with saved tokens, but with the
		// caller's callback. Without a pair, the callback gets error code -1 and the
		// unmatched_username_pwd string. A null callback is simply skipped.
		if (DebugConfig.DEBUG) {
			Log.i("UserLoginPlugin", "loginDirectly");
		}
		loginMode = 2;
		String token = userHelper.getToken();
		String secret = userHelper.getSecret();
		if ((token != null) && (secret != null)) {
			AccountSession chelper = AccountSession.getInstance();
			chelper.put("access_token", token);
			chelper.put("token_secret", secret);
			chelper.put("is_token_ready", true);
			chelper.save();
			if (DebugConfig.DEBUG) {
				Log.d("UserLoginPlugin", "token and secret loaded");
			}
			getAccountInfo(callback, true, true);
		} else {
			ServerError error = new ServerError();
			error.err_code = -1;
			error.err_detail = getString("unmatched_username_pwd");
			if (callback != null) {
				callback.onError(error);
			}
		}
	}

	/**
	 * on account retrieve success
	 */
	public void onAccountRetrieveSucceeded(Account account) {
		// Event 1102 is reported through invoke, so a missing tracking class is silently ignored.
		invoke("com.dsstate.track.DsStateAPI", "onActionReportEvent",
				new Class[] { Integer.class }, new Object[] { 1102 });

		// AccountRetrievedRunnable is queued on the main thread rather than run here.
		post(new AccountRetrievedRunnable(this));

		// Authorization is marked before the game uid check, in both the online and the offline
		// branch.
		authorized = true;
		AccountSession.getInstance().put("IsAuthorized", true);

		Player player = account.player;
		Sina sina = account.sina;
		Tencent tencent = account.tencent;
		Renren renren = account.renren;

		// A logout event is sent for the current account when the new one has another player id
		// (compared case-insensitively). The current account then moves to previousAccount
		// before the new one replaces it.
		if (this.account != null) {
			if (!account.player.id.equalsIgnoreCase(this.account.player.id)) {
				dlogLogoutTrack(this.account.player.id, openId,
						this.account.game.id);
			}
			previousAccount = this.account;
		}
		this.account = account;

		userId = account.player.id;
		gameId = account.game.id;

		// Online, the game uid is checked first and AccountCheckCallback continues from there.
		// Offline, the payment group, privacy, grade and open id requests are issued directly.
		if (!DebugConfig.isOfflineMode()) {
			checkGameUid(userId, new AccountCheckCallback(this,account));
		} else {
			ApiClient.request("GET", "get_player_payment_group", null,
					257, null, new PaymentGroupResultHandler(this));
			analysisStartApp();
			getPrivacy(player);
			getPlayerGrade();
			requestOpenId(account);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			// A fresh instance of tencentPluginClass gets the result. Before socialInit has loaded
			// it, the field is null and the exception is only printed.
			Method onActivityResult = tencentPluginClass.getMethod("onActivityResult",
					int.class, int.class, Intent.class);
			Object obj = tencentPluginClass.newInstance();
			onActivityResult.invoke(obj, requestCode, resultCode, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Activity activity) {
		try {
			// The Method variable's name is reused, but this looks up and calls onCreate on a
			// fresh instance of sinaPluginClass.
			Method onActivityResult = sinaPluginClass.getMethod("onCreate",
					Activity.class);
			Object obj = sinaPluginClass.newInstance();
			onActivityResult.invoke(obj, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	protected void onInitialize(Context context) {
		// Loads string resources from dorribex/noui and fills actionNames. getString and
		// post(String, ...) rely on both, so this must run first.
		resourceManager = new ResourceManager(context);
		resourceManager.addResources(
				"dorribex/noui",
				"string",
				(new String[] { "values.xml"}));
		resourceManager.load();
		actionNames = new ArrayList<>();
		actionNames.add("login");
		actionNames.add("register");
		actionNames.add("getCode");
		actionNames.add("realnameauth");
		actionNames.add("bindphone");
		actionNames.add("loginbyphone");
		actionNames.add("binduserinfo");

	}

	/**
	 * 本地模块登陆回调方法
	 * 
	 * @param token
	 *            登录产生的token
	 * @param secret
	 *            登录产生的secret
	 * @param loginType
	 *            登录类型
	 */
	public void onModulePluginSuccessAction(String token, String secret,
			int loginType) {
		// Marks a module plugin login (loginAction 6). It saves the token pair, then fetches the
		// account with LoadingAccountListener.
		loginMode = 2;
		loginAction = 6;
		saveToken(token, secret);
		getAccountInfo(new LoadingAccountListener(this), true, true);
	}

	@Override
	public void onNewIntent(Intent intent) {
		try {
			Method onActivityResult = sinaPluginClass.getMethod("onNewIntent",
					Intent.class);
			Object obj = sinaPluginClass.newInstance();
			onActivityResult.invoke(obj, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onRestart(Context activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	/**
	 * execute this runnable object on UI thread
	 * 
	 * @param r
	 *            this runnable object will be executed on UI thread
	 */
	@Override
	public void post(Runnable r) {
		// Queues the runnable on the main-thread handler and returns at once.
		handler.post(r);
	}

	@Override
	public void post(final String action, final HashMap<String, Object> params,
			final PluginCallback pluginResultHandler) {
		if (DebugConfig.DEBUG) {
			Log.d("UserLoginPlugin", "action=" + action);
		}

		// verifyCode is overwritten on every call, with null when the key is absent, so a later
		// password or OAuth login sends no code. params must be non-null.
		verifyCode = (String) params.get("verifycode");
		// An action not in actionNames gives index -1. The default branch then sends a POST whose
		// node is the action name itself.
		switch (actionNames.indexOf(action)) {
		case 0:
			// 登录
			if (pluginResultHandler == null) {
				throw new RuntimeException("PluginResultHandler is null !");
			}
			resultHandler = pluginResultHandler;
			String user = (String) params.get("username");
			String password = (String) params.get("password");

			int type;
			try {
				// type must be an Integer. A missing value fails on unboxing and any other type
				// fails on the cast, and both send an ERROR "params error!" and return.
				type = (Integer) params.get("type");
			} catch (Exception e) {
				pluginResultHandler
						.onHandlePluginResult(new PluginResult2(
								PluginResult2.PluginResultCode.ERROR,
								"params error!"));
				e.printStackTrace();
				return;
			}

			switch (type) {
			case 1:
				backgroundLoginFromInit(pluginResultHandler);
				break;
			case 2:
				ledouLoginAction(user, password);
				break;
			case 3:
				// Type 3 tries a saved token account for the user first, then an OAuth account.
				// The callback gets ERROR only when the user is null or neither account exists.
				if (user == null) {
					pluginResultHandler
							.onHandlePluginResult(new PluginResult2(
									PluginResult2.PluginResultCode.ERROR));
					break;
				}
				LedouAccounts account = LedouAccountManager.getInstance().getTokenAccount(context,
						user);
				if (account != null) {
					ledouLoginActionByToken(account);
				} else {
					LedouAccounts accountInfo = LedouAccountManager.getInstance()
							.getOAuthAccount(user);
					if (accountInfo != null) {
						ledouLoginActionByOAuth(accountInfo);
					} else {
						pluginResultHandler
								.onHandlePluginResult(new PluginResult2(
										PluginResult2.PluginResultCode.ERROR));
						break;
					}
				}
				break;
			case 4:
				guestLogin(pluginResultHandler);
				break;
			case 5: // 渠道登录
				channelLogin(params, pluginResultHandler);
				break;
			default:
				pluginResultHandler.onHandlePluginResult(new PluginResult2(
						PluginResult2.PluginResultCode.ERROR));
				break;
			}
			break;
		case 1:
			// 注册
			if (pluginResultHandler == null) {
				throw new RuntimeException("PluginResultHandler is null !");
			}
			resultHandler = pluginResultHandler;

			// The request reads the verify code from "verify_code", but the field set above reads
			// "verifycode", so the two keys are independent.
			RegisterRequest request = new RegisterRequest();
			request.username = (String) params.get("username");
			request.verifyCode = (String) params.get("verify_code");
			request.password = (String) params.get("password");
			request.type = (String) params.get("type");
			register(request, pluginResultHandler);
			break;
		case 2:
			// 获取验证码
			if (pluginResultHandler == null) {
				throw new RuntimeException("PluginResultHandler is null !");
			}
			resultHandler = pluginResultHandler;
			if (DebugConfig.DEBUG)
				Log.i("UserLoginPlugin", "getCode");
			getCode(params, pluginResultHandler);
			break;
		case 3:
			// 实名认证
			if (pluginResultHandler == null) {
				throw new RuntimeException("PluginResultHandler is null !");
			}
			resultHandler = pluginResultHandler;
			if (DebugConfig.DEBUG)
				Log.i("UserLoginPlugin", "realnameauth");
			realnameauth(params, pluginResultHandler);
			break;
		case 4:
			// bindingPhone
			if (pluginResultHandler == null) {
				throw new RuntimeException("PluginResultHandler is null !");
			}
			resultHandler = pluginResultHandler;
			if (DebugConfig.DEBUG)
				Log.i("UserLoginPlugin", "bindingPhone");
			bindingPhone(params, pluginResultHandler);
			break;
		case 5:
			// 手机号登录
			if (pluginResultHandler == null) {
				throw new RuntimeException("PluginResultHandler is null !");
			}
			resultHandler = pluginResultHandler;
			if (DebugConfig.DEBUG)
				Log.i("UserLoginPlugin", "loginByPhone");
			loginByPhone(params, pluginResultHandler);
			break;
		case 6:
			// 绑定用户信息
			if (pluginResultHandler == null) {
				throw new RuntimeException("PluginResultHandler is null !");
			}
			resultHandler = pluginResultHandler;
			if (DebugConfig.DEBUG)
				Log.i("UserLoginPlugin", "binduserinfo");
			bindingUserInfo(params, pluginResultHandler);
			break;
		default:
			RequestManager("POST", action, params, pluginResultHandler);
		}

	}

	/**
	 * execute this runnable object on UI thread after specify time
	 *
	 * @param r
	 *            this runnable object will be executed on UI thread
	 * @param delayMillis
	 *            the delay on millisecond
	 */
	public void postDelayed(Runnable r, long delayMillis) {
		// delayMillis is in milliseconds, and the runnable runs on the main thread.
		handler.postDelayed(r, delayMillis);
	}

	/**
	 * Register a user. This is a asynchronous method so this can be called on
	 * UI thread.
	 *
	 * @param request
	 *            the account's username, password, verify code and type
	 * @param result
	 *            the callback when there is a register result
	 */
	public void register(RegisterRequest request,
			final PluginCallback result) {

		// Marks a registration (loginMode 1, loginAction 3), with the username as loginName.
		// Duplicate checking is passed as false.
		loginMode = 1;
		loginName = request.username;
		loginAction = 3;
		registerUser(request.username, request.password, request.verifyCode,
				request.type, false, new RegisterCallback(this,result));
	}

	/**
	 * A plain holder for the four registration fields that post fills from its parameter map.
	 */
	public static final class RegisterRequest {
		public String username;
		public String password;
		public String verifyCode;
		public String type;

	}

	/**
	 * A JSON-mapped user returned by getSkynetUser.
	 */
	public static class User extends JsonEntity {
		public String avatarUrl;
		public String userID;
		public String username;
	}

	/**
	 * 解除runnable
	 * 
	 * @param r
	 */
	public void removeCallbacks(Runnable r) {
		// Removes every queued copy of the runnable from the main handler. resetLogin uses it so
		// the background task is never queued twice.
		handler.removeCallbacks(r);
	}

	public void requestOauth(String token, String secret, HashMap<String, ?> params,
			ResultCallback callback) {
		// Runs an OAuth-signed request with the given token pair on the executor.
		ApiClient.getExecutor().execute(new OauthRequestTask(this,token, secret, params, callback));
	}


	@Override
	public void requestUserInfo(String token, String secret, PluginCallback result) {
		// Puts the pair only in the session, not in userHelper, so it is not kept as the saved
		// login. It then fetches the account, and AccountErrorListener handles the result.
		AccountSession chelper = AccountSession.getInstance();
		chelper.put("access_token", token);
		chelper.put("token_secret", secret);
		chelper.put("is_token_ready", true);
		chelper.save();
		resultHandler = result;
		getAccountInfo(new AccountErrorListener(this), true, true);
	}

	/**
	 * Stores the pair in userHelper for later logins and in the session for the requests that
	 * follow.
	 */
	public void saveToken(String token, String secret) {
		userHelper.saveToken(token, secret);
		AccountSession chelper = AccountSession.getInstance();
		chelper.put("access_token", token);
		chelper.put("token_secret", secret);
		chelper.put("is_token_ready", true);
		chelper.save();
	}

	/**
	 * The player id must parse as an Integer. A non-numeric id throws, and the catch drops the
	 * event. newPlayer false reports a session start, true a registration.
	 */
	protected void setTrackEvent(Account account, boolean newPlayer) {
		try {
			Integer playerId = Integer.valueOf(account.player.id);
			if (!newPlayer) {
				invoke("com.dsstate.track.DsStateAPI", "onSessionStartEvent",
						new Class[] { Integer.class }, new Object[] { playerId });
			} else {
				invoke("com.dsstate.track.DsStateAPI", "onRegisterEvent",
						new Class[] { Integer.class }, new Object[] { playerId });
			}
		} catch (Exception localException) {
		}
	}

	/**
	 * Both methods are needed: onSuccess gets the fetched account and onError the server error.
	 */
	public interface LoginCallback {
		void onSuccess(Account account);

		void onError(ServerError error);
	}

	/**
	 * QQ等第三方sdk初始化
	 * 
	 * @param mContext
	 *            上下文
	 * @param params
	 *            初始化所需参数
	 */
	@Override
	public void socialInit(Activity mContext, HashMap<String, Object> params) {
		// 腾讯openSDK初始化
		try {
			// The three plugins are set up independently, so one failure leaves only its own flag
			// false. The flags are static and never set back to false here.
			tencentPluginClass = Class.forName(
					"com.skynet.android.user.tencent.TencentUserPlugin");
			Method method = tencentPluginClass.getMethod("init", Activity.class, Map.class);
			Object instance = tencentPluginClass.newInstance();
			method.invoke(instance, mContext, params);
			qqInitialized = true;
		} catch (Exception e) {
			if (DebugConfig.DEBUG) {
				Log.e("QQ openSDK 初始化:", "第三方登录插件初始化异常,异常信息：" + e);
			}
		}

		// 微信libammSDK初始化
		try {
			weixinPluginClass = Class
					.forName("com.skynet.android.weixin.WeixinPlugin");
			Method method = weixinPluginClass.getMethod("init", Activity.class, Map.class);
			Object obj = weixinPluginClass.newInstance();
			method.invoke(obj, mContext, params);
			weixinInitialized = true;
		} catch (Exception e) {
			if (DebugConfig.DEBUG) {
				Log.e("微信 libammSDK 初始化:", "第三方登录插件初始化异常,异常信息：" + e);
			}
		}

		// 新浪平台初始化
		try {
			sinaPluginClass = Class
					.forName("com.sina.idreamsky.plugin.SDKPluginSina");
			Method method = sinaPluginClass.getMethod("init", Activity.class, Map.class);
			Object obj = sinaPluginClass.newInstance();
			method.invoke(obj, mContext, params);
			sinaInitialized = true;
		} catch (Exception e) {
			if (DebugConfig.DEBUG) {
				Log.e("Sina第三方登录初始化:", "第三方登录插件初始化异常,异常信息：" + e);
			}
		}
	}

	@Override
	public void socialLogin(Activity mContext, int loginType,
			HashMap<String, Object> params, PluginCallback result) {
		// 结果返回在回调方法中
		resultHandler = result;
		// loginType 0, 1 and 2 use tencentPluginClass, weixinPluginClass and sinaPluginClass. An
		// uninitialized plugin gets ERROR with sdkinit_fail. A reflection failure is only logged,
		// and an unknown type does nothing, so in those cases the caller gets no result.
		final LoginPluginResultHandler loginResultHandler = new LoginPluginResultHandler(
                this);

		switch (loginType) {
		case 0:
			if (!qqInitialized) {
				resultHandler
						.onHandlePluginResult(new PluginResult2(
								PluginResult2.PluginResultCode.ERROR,
								getString("sdkinit_fail")));
				if (DebugConfig.DEBUG) {
					Log.e("UserLoginPlugin", "qq openSDK未初始化或初始化失敗");
				}
				return;
			}
			// LoginType is stored in the session only for types 0 and 1.
			AccountSession.getInstance().put("LoginType", "qqlogin");
			Method method;
			try {
				// getDeclaredMethod finds only methods declared on that class itself, not
				// inherited ones. The empty string fills the String parameter of login.
				method = tencentPluginClass.getDeclaredMethod("login", Activity.class,
						String.class, PluginCallback.class);
				Object instance = tencentPluginClass.newInstance();
				method.invoke(instance, mContext, "", loginResultHandler);
			} catch (Exception e) {
				if (DebugConfig.DEBUG) {
					Log.e("UserLoginPlugin", "调用QQ openSDK登录失败" + e.toString());
				}
			}
			break;
		case 1:
			if (!weixinInitialized) {
				resultHandler
						.onHandlePluginResult(new PluginResult2(
								PluginResult2.PluginResultCode.ERROR,
								getString("sdkinit_fail")));
				if (DebugConfig.DEBUG) {
					Log.e("UserLoginPlugin", "微信 libammSDK未初始化或初始化失敗");
				}
				return;
			}
			AccountSession.getInstance().put("LoginType", "wechatlogin");
			try {
				method = weixinPluginClass.getDeclaredMethod("login", Activity.class,
						String.class, PluginCallback.class);
				Object instance = weixinPluginClass.newInstance();
				method.invoke(instance, mContext, "", loginResultHandler);
			} catch (Exception e) {
				if (DebugConfig.DEBUG) {
					Log.e("UserLoginPlugin", "调用微信 libammSDK登录失败" + e.toString());
				}
			}
			break;
		case 2:
			if (!sinaInitialized) {
				resultHandler
						.onHandlePluginResult(new PluginResult2(
								PluginResult2.PluginResultCode.ERROR,
								getString("sdkinit_fail")));
				if (DebugConfig.DEBUG) {
					Log.e("UserLoginPlugin", "新浪插件未初始化或初始化失敗");
				}
				return;
			}
			try {
				
				// This plugin is started through showLoginView with the Activity and the handler,
				// not through login.
				method = sinaPluginClass.getDeclaredMethod("showLoginView", Activity.class,
						PluginCallback.class);
				Object instance = sinaPluginClass.newInstance();
				method.invoke(instance, mContext, loginResultHandler);
			} catch (Exception e) {
				if (DebugConfig.DEBUG) {
					Log.e("UserLoginPlugin", "调用Sina登录失败" + e.toString());
				}
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	@Override
	@Deprecated
	public void socialLogout(Context mContext,
			PluginCallback pluginResultHandler) {
		// 调用插件
		try {
			// msdkPluginClass stays null until getQQWXUserInfo loads it. Until then this call
			// throws inside the catch, and the callback gets no result.
			Method logout = msdkPluginClass.getMethod("logout", Context.class,
					PluginCallback.class);
			Object obj = msdkPluginClass.newInstance();
			logout.invoke(obj, mContext, pluginResultHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
