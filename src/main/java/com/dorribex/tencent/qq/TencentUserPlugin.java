/*
 * Bridges a host plugin framework to the QQ Android SDK for sign-in, profile lookup and sharing,
 * and every instance shares one set of static SDK, resource and listener state. initWxShare, run
 * from onInitialize, creates the Tencent client and loads the string resources, and most other
 * methods use both, so it must have completed with the SDK present. Sign-in runs showLoginView,
 * then login, then getSnsToken, which either answers from the cached session or starts
 * tencent.login with a LoginUiListener; loginByTencent turns a session into an sns/msdkLogin
 * request string for the callback. Sharing builds a Bundle, or loads a template first, copies any
 * image into a single temp file, and launches the share on the UI thread. The host must forward
 * onActivityResult so that the SDK reaches the stored login and share listeners.
 */
package com.dorribex.tencent.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dorribex.tencent.qq.bean.QQTemplet;
import com.dorribex.tencent.qq.bean.TencentSession;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.utils.CacheUtils;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.LanguageUtil;
import com.s1.lib.utils.UdidUtils;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ResourceProvider;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.LoginAbstract;
import com.s1.lib.plugin.interfaces.QQShareInterface;
import com.s1.lib.plugin.leisure.interfaces.LeisureShareInterface;
import com.s1.lib.plugin.leisure.interfaces.QQInterface;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启用QQ登录的插件
 * 使用的是QQ Android SDK提供的功能
 */
public class TencentUserPlugin extends LoginAbstract implements ResourceProvider,
		QQShareInterface, LeisureShareInterface, QQInterface {
	private static final String LOG_TAG = "QQSharePlugin";
	/**
	 * Set only after initWxShare returns, and used later to build UserInfo objects; it stays null
	 * until onInitialize runs.
	 */
	private Context context;
	/**
	 * Size threshold of 128 KiB (131072 bytes); compressImageQuality lowers JPEG quality until the
	 * output falls below it.
	 */
	private static final int MAX_IMAGE_BYTES = 1024*128;
	private static final int LOGIN_TYPE_QQ = 5;
	/**
	 * Static, so every instance, including the static template helper, uses the client created by
	 * the most recent initWxShare call; it stays null if the SDK class was missing at
	 * initialization.
	 */
	static Tencent tencent;
	static String appId;
	
	/**
	 * Last session parsed from the cache in getSnsToken; it is static, so it is shared across
	 * instances.
	 */
	static TencentSession session = null;
	/**
	 * Static and assigned only in initWxShare, so getString and getResourceManager depend on that
	 * call having run.
	 */
	protected static ResourceManager resourceManager;
	
	/**
	 * CacheUtils key whose JSON value getSnsToken reads both as a TencentSession and as a raw
	 * JSONObject.
	 */
	private final String cacheKey = "KEY_TENCENT_CACHE";
	
	
	/**登陆监听*/
	private static IUiListener shareListener;
	/**
	 * Kept in a field so the UserInfo request object stays referenced while its listener waits for
	 * the reply; each profile call replaces it.
	 */
	private static UserInfo qqUserInfo;
 
	/**分享监听*/
	static IUiListener qzoneShareListener;
	
	/**
	 * Callback from the most recent sendQQShareMessage call that had a handler; loginByTencent
	 * also reports its JSON failures here.
	 */
	static PluginCallback pendingHandler;
	
	/** 图片文件保存位置 */
	static String tempImagePath;

	/**
	 * Optional host plugin used only to show and close the loading bar; the no-argument
	 * constructor leaves it null, and each use checks for null first.
	 */
	Plugin hostPlugin;
	
	/** 默认构造方法,无任何的依赖的plugin */
	public TencentUserPlugin() {
		
	}
	
	/**
	 * Lets a host plugin own the loading bar that showLoginView opens and that the failure paths
	 * close.
	 */
	public TencentUserPlugin(Plugin plugin) {
		hostPlugin = plugin;
	}

	/**
	 * The context field is assigned after initWxShare, which uses its own parameter, so the order
	 * does not matter for initialization itself.
	 */
	@Override
	protected void onInitialize(Context context) {
		
		//初始化
		initWxShare(context);
		this.context = context;

	}
	
	private int retryCount = 0;
	
	/**
	 * 初始化qq sdk的数据和参数
	 * @param context
	 */
	public void initWxShare (Context context) {
		// Without the SDK class the method returns early, leaving tencent and resourceManager
		// null, and later calls that dereference them will fail.
		if (!isEnabled()) {
			if(DebugConfig.isDebug) Log.e(LOG_TAG, "QQ openSDK初始化失败,sdk不存在");
			return;
		}
		if(DebugConfig.isDebug) Log.d(LOG_TAG, "init反射成功");
	    // The app id comes from AccountSession; a null value is passed on to
	    // Tencent.createInstance unchanged.
	    appId = AccountSession.getInstance().getString("qq_app_id");
		if(DebugConfig.isDebug) Log.i(LOG_TAG, new StringBuilder("qq_app_id: ").append(appId==null ? "mApp_id is null" : appId).toString());
		Log.i(LOG_TAG, "onInitialize start:"+this.hashCode());
		
		// Replaces the shared static client, so a second initialization switches every instance to
		// the new one.
		tencent = Tencent.createInstance(appId, context);
		resourceManager = new ResourceManager(context);
		// Registers values.xml under dorribex/qqshare as string resources; getString resolves keys
		// such as login_first and network_error from it.
		resourceManager.addResources("dorribex/qqshare", "string", new String[] { "values.xml" });
		resourceManager.load();
		if(DebugConfig.isDebug) Log.d(LOG_TAG, "onInitialize mResourceManager:" + resourceManager);
		Log.i(LOG_TAG, "mTencent:"+tencent+",  hashCode:"+this.hashCode());
		if(DebugConfig.isDebug) Log.e(LOG_TAG, "QQ openSDK初始化成功");
	}
	
	/**
	 * 获取qq的用户信息
	 */
	@Override
	public void getQQUserInfo(final PluginCallback handler) {

    	if(DebugConfig.isDebug) Log.d(LOG_TAG, "getQQUserInfo mTencent:" + tencent);
	   	// A session counts as usable only if the SDK reports it valid and an openid is also set.
	   	boolean isSessionValid = tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null;
    	if(DebugConfig.isDebug) Log.d(LOG_TAG, "getQQUserInfo mTencent.isSessionValid():" +tencent.isSessionValid()+ ",mTencent.getQQToken().getOpenId():" + tencent.getQQToken().getOpenId());
    	if(isSessionValid) {

    		// Unlike getQQUserInfoAutoLogin, this path never starts a login; without a session the
    		// handler gets an ERROR result carrying the login_first text.
    		qqUserInfo = new UserInfo(context, tencent.getQQToken());
    		qqUserInfo.getUserInfo(new JsonResponseListener(this, handler));		
    	} else {
    		if (handler != null) {
    			handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR,
						getString("login_first")));
			}
    	}
	}
	
	/**
	 * 获取qq的用户信息,带自动登录的功能
	 */
	@Override
	public void getQQUserInfoAutoLogin(Activity activity, final String requestId, final PluginCallback handler) {

    	if(DebugConfig.isDebug) Log.d(LOG_TAG, "getQQUserInfo mTencent:" + tencent);
	   	// Same validity test as getQQUserInfo; the difference lies only in what happens when the
	   	// session is missing.
	   	boolean isSessionValid = tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null;
    	if(DebugConfig.isDebug) Log.d(LOG_TAG, "getQQUserInfo mTencent.isSessionValid():" +tencent.isSessionValid()+ ",mTencent.getQQToken().getOpenId():" + tencent.getQQToken().getOpenId());
    	if(isSessionValid) {

    		getUserInfo(handler);		
    	} else {                                   // 当前无用户登录，直接进行登录
    		// Reports the casualQQAccessToken custom event through dlog, which does nothing when
    		// the dlog class is absent, before starting the login view.
    		onSessionStartEvent("casualQQAccessToken");
    		// The LoginViewCallback wraps the caller's handler, so the profile fetch can follow a
    		// successful login.
    		showLoginView(activity, requestId, new LoginViewCallback(this, handler));
    	}
	
	}
	
	/**
	 * The QQ profile, signing in first when there is no valid session (QQInterface).
	 */
	@Override
	public void getUserInfo(Activity activity, PluginCallback handler) {
		// Passes an empty request id, because no caller-supplied id exists on this path.
		getQQUserInfoAutoLogin(activity, "", handler);
	}

    /** 获取用户个人信息 */
    final void getUserInfo(final PluginCallback handler) {
    	// Creates a new UserInfo from the current token and answers through JsonCallListener,
    	// while getQQUserInfo uses JsonResponseListener instead.
    	qqUserInfo = new UserInfo(context, tencent.getQQToken());
		qqUserInfo.getUserInfo(new JsonCallListener(this, handler));	
    }
	
	
    /**
     * 构造登录的handler并获取token
     */
	@Override
    public void login(Activity activity, String requestId, final PluginCallback handlerPlugin) {
    	if(DebugConfig.isDebug) Log.d(LOG_TAG, "login handler:" + handlerPlugin);
    	// Wraps the caller's callback in LoginResultListener, so getSnsToken's result, whether
    	// from the cache or from a fresh login, passes through it first.
    	this.getSnsToken(activity, requestId, new LoginResultListener(this, handlerPlugin));
    }
	

	@Override
	public String getString(String data) {
		if(DebugConfig.isDebug) Log.d(LOG_TAG, "getString mResourceManager:" + resourceManager);
        // Throws if initWxShare has not run, because resourceManager is still null then.
        return resourceManager.getString(data);
    }

	@Override
	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	@Override
	public int getLoginType() {
		
		// Fixed login type value reported to the framework for this plugin.
		return LOGIN_TYPE_QQ;
	}

	@Override
	public boolean isSupport() {
	
		boolean result = true;		
		boolean isEnabled = false;
		try {
			// Looks up the SDK class without initializing it; any Throwable, including a missing
			// class, counts as absent.
			Class.forName("com.tencent.tauth.Tencent", false,TencentUserPlugin.class.getClassLoader());
			isEnabled = true;
			
		} catch (Throwable localThrowable) {
			if(DebugConfig.isDebug) Log.i("TencentUserPlugin", "tencent opensdk is no found!");
			isEnabled=false;
		}
		// Both conditions must hold: the SDK class must load and a non-empty qq_app_id must be
		// configured in AccountSession.
		String qq_app_Id = AccountSession.getInstance().getString("qq_app_id");
		if(TextUtils.isEmpty(qq_app_Id)){
			result = false;
			if(DebugConfig.isDebug) Log.i("TencentUserPlugin", "tencent qq_app_id is no found!");
		}
		
		return  result && isEnabled;
	}

	
	@Override
	public String getFriendsUrl() {
		
		// This plugin provides no friends, followers or bilateral URLs, so these three getters
		// return null.
		return null;
	}

	@Override
	public String getFollowersUrl() {
		
		return null;
	}

	@Override
	public String getBilateralUrl() {
		
		return null;
	}

	/**
	 * 调用qq的授权登录sdk
	 * 若无有效的本地缓存数据,则直接调用mTencent.login去登录
	 * @param activity
	 * @param requestId
	 * @param handlerPlugin
	 */
	@Override
	public void getSnsToken(Activity activity, String requestId, PluginCallback handlerPlugin) {
		
		// String.valueOf turns a missing entry into the text "null", so only a stored value whose
		// text is "true" takes the forced-login branch.
		String tencentNeedLogin = String.valueOf(AccountSession.getInstance().get("tencentNeedLogin"));
		if(DebugConfig.isDebug) Log.d(LOG_TAG, "getSnsToken handler:" + handlerPlugin);
		
		// Forced login passes mIsLogined as true, so loginByTencentQQ first logs out any valid SDK
		// session and then shows a fresh login.
		if(tencentNeedLogin!= null && tencentNeedLogin.equals("true")){
			if(DebugConfig.isDebug) Log.d(LOG_TAG, "getSnsToken tencentNeedLogin");
			//用tencent sdk来弹起登录的view
			loginByTencentQQ(activity, requestId, true,handlerPlugin);
		}else{
			
			// Any cached JSON is tried first; an empty or missing cache goes straight to an SDK
			// login.
			String cache = CacheUtils.getCache(cacheKey);
			if (!TextUtils.isEmpty(cache)) {
				if(DebugConfig.isDebug) Log.d(LOG_TAG, ("getSnsToken cache length:"+cache.length()));
				try {
					// The same cache string is parsed twice: Gson fills the session fields for the
					// expiry check, and JSONObject feeds initOpenidAndToken.
					session = new Gson().fromJson(cache, TencentSession.class);
					JSONObject data = new JSONObject(cache);
					
					// The token and openid are pushed into the SDK before the expiry check, so
					// even an expired cache entry leaves them set on the client.
					this.initOpenidAndToken(data);
					long currentTime = System.currentTimeMillis();
					// expires_in is in seconds and gotTime in milliseconds, so the elapsed time is
					// divided by 1000. For example, with expires_in "3600" and gotTime 1,000,000
					// ms in the past, 1000 < 3600, so the cached token is returned.
					long expireTimeInSeconds = Long.parseLong(session.expires_in);
					if ((currentTime - session.gotTime) / 1000 < expireTimeInSeconds) {
						Map<String, Object> rs = new HashMap<String, Object>();
						rs.put("access_token", session.access_token);
						rs.put("TencentSession", session.toString());
						rs.put("extra_info", requestId);	
						
						if(handlerPlugin!=null){
							//在此返回本地的缓存的token
							handlerPlugin.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, rs));	
						}	
						// A cache hit returns here, so the SDK login below runs only after a miss,
						// an expiry or a parse failure.
						return;
					}
				} catch (Exception e) {
					// Bad JSON, a missing field or a non-numeric expires_in lands here and falls
					// through to an SDK login.
					e.printStackTrace();
				}
			}
		
			// Reached after a cache miss, an expired session or any parse failure; the existing
			// SDK session is not logged out first on this path.
			loginByTencentQQ(activity, requestId, false,handlerPlugin);

		}

	}
	
	/**
	 * 腾讯QQ登陆界面
	 * @param requestId
	 */
	private void loginByTencentQQ(Activity activity, String requestId, boolean mIsLogined,PluginCallback handler) {
		
		// Logging out only happens on the forced path, so a stale session does not satisfy the
		// login the caller asked for.
		if(mIsLogined && tencent.isSessionValid()){

			tencent.logout(activity);

		}
		Log.i(LOG_TAG, "loginByTencentQQ:"+this.hashCode()+", "+" mTencent:"+tencent);
		// Stored in a static field because onActivityResult later hands the SDK's activity result
		// to this same listener.
		shareListener = new LoginUiListener(this, handler, requestId);

		// Requests the "all" scope; the result arrives through the listener, partly by way of
		// onActivityResult.
		tencent.login(activity,"all", shareListener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 登录结果
		if (requestCode == 11101 || requestCode == 10102) {
			Log.d(LOG_TAG,"-->onActivityResult requestcode: "+requestCode+" resultCode:"+resultCode+",mTencent:"+tencent+",shareListener:"+shareListener);
			// Login results go to shareListener, the login listener despite its name, so the login
			// must have been started in this process first or the listener is null.
			Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
		}
		
		// 分享结果
		if (requestCode == 10103 || requestCode == 10104) {
			Log.d(LOG_TAG,"-->onActivityResult requestcode: "+requestCode+" resultCode:"+resultCode+",mTencent:"+tencent+",shareListener:"+qzoneShareListener);
			// Share results go to the listener that doShareToQQ or analyseTempletHelper stored
			// most recently.
			Tencent.onActivityResultData(requestCode, resultCode, data, qzoneShareListener);
		}
    }


  	/**
     * 从缓存中读取openid和token到内存中
     */
    public void initOpenidAndToken(JSONObject jsonObject) {	
		try {
			// getString throws on a missing key, and the empty catch then leaves the SDK
			// unchanged.
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// All three values must be non-empty before any of them is applied, so the SDK never
			// gets a partial token.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				tencent.setAccessToken(token, expires);
				tencent.setOpenId(openId);

			}
		} catch(Exception e) {
        	
        }
	}
	
	private static String mapToUrlParams(String link, Map<String, Object> params) {
		// Picks the separator from the link. For example, "a/b" with gameId=7 becomes
		// "a/b?gameId=7", and "a/b?x=1" becomes "a/b?x=1&gameId=7".
		if (link.indexOf("?") == -1) {
			link += "?";
		} else {
			link += "&";
		}
		StringBuilder sb = new StringBuilder();
		// Each pair ends with "&", and values are appended as their String.valueOf text; HashMap
		// iteration leaves the order of the pairs unspecified.
		if(params != null) {
			for(String key : params.keySet()) {
				String obj = String.valueOf(params.get(key));
				sb.append(key).append("=").append(obj).append("&");
			}
		}

		link += sb.toString();
		// Drops the last character, which is the trailing "&" of the final pair, or the lone "?"
		// or "&" when params is null or empty.
		link = link.substring(0, link.length() - 1);

		String linkMessage1 = "link:"+link;
		if(DebugConfig.isDebug) Log.i("QQTemplet", linkMessage1.toString());

		return link;
	}
	
	/**
	 * 按模板分享
	 */
	private void ShareToQQByTemplet(Activity activity, String templetIdentifier, HashMap<String, Object> reqParams,
									PluginCallback handler) {
		// Hands the template id to TempletLoader; ShareByTempletListener keeps the request
		// parameters, the activity and the handler for when the template arrives.
		TempletLoader.loadTemplet(templetIdentifier, new ShareByTempletListener(this, reqParams, activity, handler));
	}
	
	/**
	 * 分享给QQ好友
	 * @param activity
	 * @param reqParams
	 * @param handlerPlugin
	 */
	@Override
	public void sendQQShareMessage(Activity activity, HashMap<String, Object> reqParams, final PluginCallback handlerPlugin) {
		// Stored before any check, so even a share that then fails the network check replaces the
		// previous pending handler.
		pendingHandler = handlerPlugin;
		if(DebugConfig.isDebug) Log.i(LOG_TAG, "sendQQShareMessage start");
		//判断网络
		boolean isNetworkAvailable = DeviceInfo.isNetworkAvailable(AccountSession.getInstance().getContext());
		if(!isNetworkAvailable) {
			if (handlerPlugin != null) {
				handlerPlugin.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR,
						getString("network_error")));

			}
			return;
		}
		// msg_type and share_to are unboxed from the map, so both must be present as Integer
		// values.
		int msgType = (Integer) reqParams.get("msg_type");

		// Type 6 shares through a loaded template; the other fields in the map are then used only
		// through the template listener.
		if (msgType == 6) {
			Object templetIdentifier = reqParams.get("templetIdentifier");
			TempletLoader.loadTemplet(String.valueOf(templetIdentifier), new ShareByTempletListener(this, reqParams, activity, handlerPlugin));

		} else {
			String title = (String) reqParams.get("title");
			String summary = (String) reqParams.get("summary");
			String targetUrl = (String) reqParams.get("targetUrl");
			String imgUrl = (String) reqParams.get("imgUrl");
			byte [] image = (byte[]) reqParams.get("image");
			String appName = (String) reqParams.get("appName");
			// The key is spelled iamgeLocalPath, and callers must use that exact spelling.
			String imagePath = (String)reqParams.get("iamgeLocalPath");
			int share_to = (Integer)reqParams.get("share_to");

			Bundle params = new Bundle();
			if (msgType == 1) {
				params.putString("title", title);
				params.putString("targetUrl", targetUrl);
				params.putString("summary", summary);

				if(!TextUtils.isEmpty(imgUrl)){
					params.putString("imageUrl", imgUrl);
				}

				// The temp image is made only when bytes or a path were given; if it fails, the
				// handler gets the error and the share still goes ahead without imageLocalUrl.
				if(image != null || !TextUtils.isEmpty(imagePath)) {
					String localPathUrl = ganerateImageLocalPath(image, imagePath, handlerPlugin);
					if(TextUtils.isEmpty(localPathUrl) == false) {
						params.putString("imageLocalUrl", localPathUrl);
					}
				}

			} else if (msgType == 5) {
				if(image != null || !TextUtils.isEmpty(imagePath)) {
					String localPathUrl = ganerateImageLocalPath(image, imagePath, handlerPlugin);
					if(TextUtils.isEmpty(localPathUrl) == false) {
						params.putString("imageLocalUrl", localPathUrl);
					}
				}
			} else {
				// Any type other than 1, 5 or 6 throws here, after the handler has already been
				// stored.
				String msg = "msgType is not SHARE_TO_QQ_TYPE_DEFAULT(1) or SHARE_TO_QQ_TYPE_IMAGE(5)";
				if(DebugConfig.isDebug) Log.e(LOG_TAG, msg.toString());
				throw new RuntimeException("please set msgType!");
			}


			params.putString("appName", appName);
			params.putInt("req_type", msgType);
			// Only a share_to value of 1 adds cflag; any other value leaves it out.
			if(1 == share_to) {
				params.putInt("cflag", 1);
			}

			String messgae = "doShareToQQ params: "+params.toString();
			if(DebugConfig.isDebug) Log.i(LOG_TAG, messgae.toString());
			// Only reached for types 1 and 5, after the image copy, so imageLocalUrl already
			// points at the temp file.
			doShareToQQ(activity, params);
			if(DebugConfig.isDebug) Log.i(LOG_TAG, "sendQQShareMessage end");
		}
	}

	/**
	 * 分享到qq空间
	 * @param activity
	 * @param reqParams
	 */
	@Override
	public void sendQQShareMessage(Activity activity, HashMap<String, Object> reqParams) {


		// Same flow as the handler version, but without a callback: failures show a toast through
		// makeToast instead.
		if(DebugConfig.isDebug) Log.i(LOG_TAG, "sendQQShareMessage start");
		//判断网络
		boolean isNetworkAvailable = DeviceInfo.isNetworkAvailable(AccountSession.getInstance().getContext());
		if(!isNetworkAvailable) {
			super.makeToast(getString("network_error"));
			return;
		}
		int msgType = (Integer) reqParams.get("msg_type");

		if (msgType == 6) {
			Object templetIdentifier = reqParams.get("templetIdentifier");
			// Passes a null handler to the template listener, matching the callback-free contract
			// of this overload.
			TempletLoader.loadTemplet(String.valueOf(templetIdentifier), new ShareByTempletListener(this, reqParams, activity,null));

		} else {
			String title = (String) reqParams.get("title");
			String summary = (String) reqParams.get("summary");
			String targetUrl = (String) reqParams.get("targetUrl");
			String imgUrl = (String) reqParams.get("imgUrl");
			byte [] image = (byte[]) reqParams.get("image");
			String appName = (String) reqParams.get("appName");
			String imagePath = (String)reqParams.get("iamgeLocalPath");
			int share_to = (Integer)reqParams.get("share_to");

			Bundle params = new Bundle();
			if (msgType == 1) {
				params.putString("title", title);
				params.putString("targetUrl", targetUrl);
				params.putString("summary", summary);

				if(!TextUtils.isEmpty(imgUrl)){
					params.putString("imageUrl", imgUrl);
				}

				if(image != null || !TextUtils.isEmpty(imagePath)) {
					// A null callback makes ganerateImageLocalPath report failures as toasts.
					String localPathUrl = ganerateImageLocalPath(image, imagePath, null);
					if(TextUtils.isEmpty(localPathUrl) == false) {
						params.putString("imageLocalUrl", localPathUrl);
					}
				}

			} else if (msgType == 5) {
				if(image != null || !TextUtils.isEmpty(imagePath)) {
					String localPathUrl = ganerateImageLocalPath(image, imagePath, null);
					if(TextUtils.isEmpty(localPathUrl) == false) {
						params.putString("imageLocalUrl", localPathUrl);
					}
				}
			} else {
				String msg = "msgType is not SHARE_TO_QQ_TYPE_DEFAULT(1) or SHARE_TO_QQ_TYPE_IMAGE(5)";
				if(DebugConfig.isDebug) Log.e(LOG_TAG, msg.toString());
				throw new RuntimeException("please set msgType!");
			}


			params.putString("appName", appName);
			params.putInt("req_type", msgType);
			if(1 == share_to) {
				params.putInt("cflag", 1);
			}

			String messgae = "doShareToQQ params: "+params.toString();
			if(DebugConfig.isDebug) Log.i(LOG_TAG, messgae.toString());
			doShareToQQ(activity, params);
			if(DebugConfig.isDebug) Log.i(LOG_TAG, "sendQQShareMessage end");
		}
	}

	/**
	 * 供模板分享的回调发起QQ分享
	 */
	static void analyseTempletHelper(final TencentUserPlugin plugin, final Activity activity,
									  final Bundle params) {
		// Static twin of doShareToQQ for template callbacks, which hold a plugin reference rather
		// than this; it replaces the share listener that onActivityResult uses.
		qzoneShareListener = new ShareUiListener(plugin);
		if(tencent != null) {
			// runOnUiThread runs at once on the UI thread and otherwise posts; with no client
			// nothing happens, though the listener has already been replaced.
			activity.runOnUiThread(new ShareRunnable(plugin, activity, params));
		}
	}
	
	/**
	 * 解析模板数据
	 * @param templet
	 * @param reqParams
	 * @return
	 */
	static QQTemplet.Templet analyseTemplet(QQTemplet.Templet templet, HashMap<String, Object> reqParams) {
		HashMap<String, Object> param = new HashMap<String, Object>();

		// A missing IsAuthorized entry counts as false; a present one must be a Boolean.
		boolean isAutuorized = (AccountSession.getInstance().get("IsAuthorized")) == null ? false : (Boolean) (AccountSession.getInstance().get("IsAuthorized"));

		String gameId = "";
		String playerId = "";

		//判断有没有登陆
		if(isAutuorized) {
			// Without authorization both ids stay empty strings in the link parameters.
			gameId = (String) AccountSession.getInstance().get("Gameid");
			playerId = (String) AccountSession.getInstance().get("Userid");
		}
		//优先获取用户id
		if (reqParams != null && reqParams.containsKey("game_player_id")) {  // 优先取reqParams中的数据
			// A non-empty game_player_id in the request overrides the session's user id, while the
			// game id still comes only from the session.
			String gamePlayerId = (String) reqParams.get("game_player_id");

			if(TextUtils.isEmpty(gamePlayerId) == false)
				playerId = gamePlayerId;
		}

		// These five values are appended to the template link by mapToUrlParams, with sns_source
		// fixed to QQ.
		param.put("channelId", AccountSession.getInstance().getChannelId());  // 每个游戏对应的渠道id
		param.put("nudid", AccountSession.getInstance().getUdid());
		param.put("playerId", playerId);  // 玩家id
		param.put("gameId", gameId);

		param.put("sns_source", "QQ");
		// Changes the passed templet object in place and returns that same object.
		templet.link = mapToUrlParams(templet.link, param);
		// Every #playerId# in the text becomes the chosen player id, which is the empty string
		// when no id was found.
		templet.text = templet.text.replaceAll("#playerId#", playerId);   // 在挑选范文的时候改变文本内容中的用户id
		return templet;
	}
	
	/**
	 * 跳转至qq客户端的分享页
	 * @param params	分享参数
	 */
	private void doShareToQQ(final Activity activity, final Bundle params) {
		
		// Replaces the static share listener before launching, so onActivityResult sends the share
		// result to this request.
		qzoneShareListener = new ShareUiListener(this);
		if(tencent != null) {
			// Skips the share without notice when the client was never created.
			activity.runOnUiThread(new ShareRunnable(this, activity, params));
		}
	}
	
	/**
	 * 生成本地临时图片路径:若image不为null,则把image写入临时图片文件并返回该路径;
	 * 否则复制imagePath上的图片至临时路径,并返回该路径
	 */
	private String ganerateImageLocalPath(byte [] image, String imagePath,
										 PluginCallback plugin) {
		
		// Returns the temp path on success or null on failure, after reporting the failure through
		// the callback, or a toast when the callback is null.
		String imageLocalPath = null;
		//生成本地图片路径
		String sdcardPath = DebugConfig.storageDir;
		// Deletes the previous temp image before choosing a new name, so at most one temp share
		// image is kept through the static tempImagePath.
		deleteImageFile(tempImagePath);
		long nowTime = System.currentTimeMillis();
		// Avoids a doubled or missing slash: a base of "dir/" or of "dir" both give
		// "dir/temp_qq_share_image_<millis>.jpeg".
		if (sdcardPath.endsWith("/")) {
			tempImagePath = sdcardPath + "temp_qq_share_image_" + nowTime + ".jpeg";
		} else {
			tempImagePath = sdcardPath + "/temp_qq_share_image_" + nowTime + ".jpeg";
		}
		//先按照二进制的方式获取图片
		if(image != null) {
			String fixImageLog = "image.length:"+image.length;
			if(DebugConfig.isDebug) Log.i(LOG_TAG, fixImageLog.toString());
			
			// Creates the parent directories first, because FileOutputStream does not create them.
			new File(tempImagePath).getParentFile().mkdirs();
			// Byte data takes priority, so when bytes are present a given imagePath is ignored.
			imageLocalPath = createTempImageFile(tempImagePath, image);

			String fixImagePathLog = "local imagePath:"+(imageLocalPath==null ? "imagePath is null" : imageLocalPath);
			if(DebugConfig.isDebug) Log.i(LOG_TAG, fixImagePathLog.toString());
			// Also checks that the file exists, so a write that reported success but left no file
			// still counts as a failure.
			if(null == imageLocalPath || TextUtils.isEmpty(imageLocalPath) || (new File(imageLocalPath).exists() == false)){
				if(plugin != null) {
					plugin.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR,
							getString("sdcard_error")));
				}else {
					super.makeToast(getString("sdcard_error"));
				}
				imageLocalPath = null;
			}
		} else if(imagePath == null || imagePath.length() == 0){
			String fixImagePathLog = "imagePath: "+(imagePath==null ? "imagePath is null" : imagePath);
			if(DebugConfig.isDebug) Log.e(LOG_TAG, fixImagePathLog.toString());
			// The share callers only call this method when bytes or a path are present, so this
			// throw applies to other callers.
			throw new RuntimeException("you need at least set msgImgUrl or msgImage");
		} else {
			try {
				File f = new File(imagePath);
				// A missing source file is reported as share_pic_not_exist rather than as a
				// storage error.
				if(f.exists() == false) {
					if(plugin != null) {
						plugin.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR,
								getString("share_pic_not_exist")));
					}else {
						super.makeToast(getString("share_pic_not_exist"));
					}
					return null;
				}
				File toFile = new File(tempImagePath);
				// An IOException from the copy is reported like the other failures, and no path
				// is returned.
				LanguageUtil.copyFile(f, toFile);
			} catch (IOException e) {
				e.printStackTrace();
				if(plugin != null) {
					plugin.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR,
							getString("sdcard_error")));
				}else {
					super.makeToast(getString("sdcard_error"));
				}
				return null;
			}

			// After a successful copy the temp path is returned, never the caller's original path.
			imageLocalPath = tempImagePath;
		}
		return imageLocalPath;
	}

	/**
	 * 压缩图片(根据图片大小)
	 * @param data
	 * @return
	 */
	public byte[] compressImage(byte[] data) {
		// A null input is returned as is, while undecodable bytes give null further down.
		if(data == null) {
			return data;
		}
		//Image way
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the dimensions into opts; it allocates no pixels, so the
        // bitmap it returns is not used.
        opts.inJustDecodeBounds = true;
        
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

        opts.inJustDecodeBounds = false;
        int width = opts.outWidth;
        int height = opts.outHeight;

        //规定平均尺寸
        float desSize = 480f;
        int sampleSize = 1;
        
        // BitmapFactory reports -1 for both sizes when the bytes cannot be decoded, and the method
        // then returns null.
        if(width != -1 && height != -1) {
        	// The sample size is the longer side divided by 480, truncated. For example, 1920x1080
        	// gives 4 and decodes to about 480x270, while 800x600 gives 1. Square images use
        	// their height.
        	if (width > height && width > desSize) {
            	sampleSize = (int)(opts.outWidth / desSize);
            } else if (width <= height && height > desSize) {
            	sampleSize = (int)(opts.outHeight / desSize);
            }
            
            // Guards against a zero sample size, although the branches above only compute sizes
            // for sides above 480.
            opts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
            
    		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    		
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
    		int quality = 100;
    		// Re-encodes at full quality as JPEG, so even a PNG input comes out as JPEG bytes.
    		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    		
    		// The bitmap is freed here, since compressImageQuality decodes its own copy from the
    		// JPEG bytes.
    		bitmap.recycle();

    		data = baos.toByteArray();
    		
        	// Output of 128 KiB or more goes on to the quality reduction; smaller output is
        	// returned as it is.
        	return compressImageQuality(data);
        }
        
        return null;
	}
	
	
	/**
	 * 压缩图片(根据大小)
	 * @param data
	 * @return
	 */
	private byte[] compressImageQuality(byte[] data) {
		// 若图片大小不小于128Kb
        if(data.length >= MAX_IMAGE_BYTES) {
        	
        	// Decodes the oversized JPEG once, and every quality attempt below compresses this
        	// same bitmap.
        	ByteArrayInputStream inputStream = new ByteArrayInputStream(data);  
            
            Bitmap bitmap = null;  
            bitmap = BitmapFactory.decodeStream(inputStream, null, null);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();  

            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            
            // Qualities tried inside the loop are 100, 90 and so on down to 0. Each pass
            // compresses before lowering the value, so the loop ends at the first size under the
            // limit or after the pass at 0.
            while(baos.toByteArray().length >= MAX_IMAGE_BYTES) {
            	
            	baos.reset();
            	bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            	
            	quality -= 10;
            	
            	if(quality < 0) {
            		break;
            	}
            }
            
            // If even quality 0 stays at or above the limit, the last, smallest attempt is
            // returned anyway.
            data = baos.toByteArray();	
            
            try {
            	bitmap.recycle();
                baos.close();
                inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

        }
        
        // Input under 131072 bytes passes through untouched.
        return data;
	}

	/**
     * QQ分享时建立本地临时文件,返回临时文件路径
     */
    private String createTempImageFile(String fileName, byte[] image) {
    	
    	// 若缓存文件存在,删除原有的缓存文件
    	deleteImageFile(fileName);
    	
    	if(image == null) {
    		return null;
    	}

		boolean isSuccess = false;

		FileOutputStream fos = null;
		try {
			// Overwrites fileName; the parent directory must already exist, which the caller
			// ensures with mkdirs.
			fos = new FileOutputStream(fileName);
			fos.write(image);
			fos.flush();
			isSuccess = true;
		} catch (IOException e) {
		   	e.printStackTrace();
		} finally {
            if (fos != null) {
               try {
                   fos.close();
               } catch (IOException e) {
                   e.printStackTrace();
               }
           }
		}

		// The path is returned only if the write and the flush both succeeded; a failure on close
		// alone does not change the result.
		return isSuccess == false ? null : fileName;
    }

    /**
     * 删除指定路径上的图片
     */
    final void deleteImageFile(String path) {
    	// A null or empty path is ignored, which covers the first call, made before any temp image
    	// exists.
    	if(path == null || path.length() == 0) {
    		return;
    	}
    	
    	File file = new File(path);
    	if(file.exists()) {
    		
        	// A failed delete is only logged; callers go on and may write a new file under a
        	// different name.
        	if(!file.delete()) {
        		Log.e(LOG_TAG, path+" delete failed.");
        	}
    	}
    }

    public boolean isEnabled(){
		try {
			// Unlike isSupport, this checks only that the SDK class can load, without initializing
			// it, and ignores the app id.
			Class.forName("com.tencent.tauth.Tencent", false, getClass().getClassLoader());
			return true;
		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
		}
		return false;
	}

	@Override
    public void showLoginView(Activity activity, String requestId, PluginCallback handlerPlugin) {
    	// The loading bar opens before login; requestIdsOauth and loginByTencent close it on their
    	// failure paths.
    	if(hostPlugin != null) {
    		hostPlugin.showLoadingBar(activity);
		}
		// Delegates to login, so the cache check in getSnsToken still applies and a cached token
		// may skip the SDK screen.
		login(activity, requestId, handlerPlugin);
    }
	/**
	 * 检测有没有dlog.jar
	 */
	private static boolean dlogIsEnable () {
		try {
			
			// Finds the dlog class without initializing it; any Throwable means dlog is treated as
			// unavailable.
			Class.forName("com.dsstate.v2.DsStateV2API", false, TencentUserPlugin.class.getClassLoader());
			return true;
		} catch (Throwable localThrowable) {
			if(DebugConfig.isDebug) {
				String trace = "dlog jar is no found!";
				if(trace != null) Log.e("SkynetDlog", trace.toString());
			}
			return false;
		}
	}
	
	/**
	 * 通过dlog插件上报自定义事件
	 */
	public static void onSessionStartEvent (String customEvent) {
		// Without dlog the event is dropped silently.
		if(dlogIsEnable() == false) return ;
		Plugin mPlugin = PluginManager.getInstance(null).getPlugin("dlog");
		// Invokes the dlog plugin's CustomEvent by reflection with three String arguments, the
		// event name followed by two empty strings.
		mPlugin.invoke("CustomEvent", new Class[] { String.class,String.class,String.class }, new Object [] {customEvent,"",""});
	}

	
	/**
	 * 生成后台登录请求,通过handler返回
	 * @param msg
	 */
   private void requestIdsOauth(String msg, PluginCallback plugin) {      
		// Every field starts as an empty string, so a parse failure still yields a complete query
		// with empty values.
		String platform = "";
		String pf = "";
		String pfkey = "";
		String payToken = "";
		String user_id = "";
		String accesssToken = "";
		try {
			JSONObject json = new JSONObject(msg);
			// A missing key reads as an empty string, and the other values are still read.
			pf = json.optString("pf");
			user_id = json.optString("openid");
			accesssToken = json.optString("openkey");
			platform = json.optString("platform");
			pfkey = json.optString("pfkey");
			payToken = json.optString("pay_token");
			String debugmessage1 = "requestIdsOauth() pf/openid:" + pf + "/" + user_id;
			if(DebugConfig.isDebug) Log.d(LOG_TAG, debugmessage1.toString());
		} catch (Exception e) {
			// On a parse failure the loading bar is closed but the method goes on, and the
			// callback still gets an OK result with the empty fields.
			if(hostPlugin != null) {
				hostPlugin.closeLoadingBar();
			}
			Log.d(LOG_TAG, "Json exception at requestIdsOauth:"+e);
		}
			
		// Device ids come from AccountSession's context, not from this plugin's context field.
		Context context = AccountSession.getInstance().getContext();
		
		String udid = DeviceInfo.getUdid(context);
		String nudid = UdidUtils.getNudid(context);
		
		String channel_id = AccountSession.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(context);
		
		String debugmessage2 = "pf/openid/platform/" +pf+ "/" +user_id+ "/" + platform;
		if(DebugConfig.isDebug) Log.d(LOG_TAG, debugmessage2.toString());

		// Renames two keys on the way out, pfkey to pf_key and pay_token to paytoken, and appends
		// values as they are. For example, pf "x" gives "...&pf=x&pf_key=...".
		StringBuilder _sb = new StringBuilder();

		_sb.append("udid").append("=").append(udid);
		_sb.append("&").append("nudid").append("=").append(nudid);
		_sb.append("&").append("imei").append("=").append(imei);
		_sb.append("&").append("channel_id").append("=").append(channel_id);
		_sb.append("&").append("openid").append("=").append(user_id);
		_sb.append("&").append("openkey").append("=").append(accesssToken);
		_sb.append("&").append("platform").append("=").append(platform);
		_sb.append("&").append("pf").append("=").append(pf);
		_sb.append("&").append("pf_key").append("=").append(pfkey);
		_sb.append("&").append("paytoken").append("=").append(payToken);

		// The result is a relative path plus query string,
		// "sns/msdkLogin?udid=...&...&paytoken=...", returned as the data of the OK result.
		String url = "sns/msdkLogin?"+_sb.toString();

        // A null callback means the built URL is simply discarded.
        if(plugin != null) {
			plugin.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, url));
		}

    }

	/**
	 * 用QQ授权信息登录服务器
	 * 参数包括: pf, pfkey, openid, openkey, platform ; 以及与支付相关的paytoken等
	 * @param session
	 * @param handler
	 */
	final void loginByTencent (final TencentSession session, final PluginCallback handler){
		
		try {

			// 生成json对象
			JSONObject params = new JSONObject();
				//添加参数
			params.put("openid", session.openid);
			// The access token is sent as openkey and the platform is fixed to "qq", the same keys
			// that requestIdsOauth reads back.
			params.put("openkey", session.access_token);
			params.put("platform", "qq");
			params.put("pf", session.pf);
			params.put("pfkey", session.pfkey);
			params.put("pay_token", session.pay_token);
			// 打印日志
			String openidAccessTokenMessage = "pf/openid/platform/" +session.pf+ "/" +session.openid+"/qq";
			if(DebugConfig.isDebug) Log.d(LOG_TAG, openidAccessTokenMessage.toString());
			
			//保存登录平台与openid
			AccountSession.getInstance().put("platform", "qq");
			// The platform and openid are saved to AccountSession before the request string is
			// built, so they persist even if nothing happens with the result.
			AccountSession.getInstance().put("open_id", session.openid);
			AccountSession.getInstance().save();

			// Round-trips through a JSON string so that requestIdsOauth receives the same shape as
			// other callers give it.
			requestIdsOauth(params.toString(), handler);
			
		} catch (JSONException e) {
			// A failure closes the loading bar opened by showLoginView.
			if (hostPlugin != null) {
				hostPlugin.closeLoadingBar();
			}
			e.printStackTrace();

			// The error goes to pendingHandler, the callback last stored by sendQQShareMessage,
			// not to the handler passed in.
			if(pendingHandler != null)
				pendingHandler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, e.getMessage()));
		}
	}
		
}
