/*
 * Forwards game session events (login, logout, register, custom events, resume/pause and raw
 * record maps) to the optional DsStateV2API, each public method through static calls. Requests are
 * built as RequestVo or CustomEventVo objects, either from the arguments or from values read out
 * of AccountSession under the keys "Userid", "openid", "Gameid" and "GameUid". initDlogSdk is the
 * entry point: it initialises the SDK and starts a SessionWatcher thread, which calls back into
 * onPlayerLogin and onPlayerLogout. onExit later stops that thread. Outside the two map-based
 * login overloads, the current GameUid is pushed with setGameUid before each event unless
 * DebugConfig.isGameUidDisabled() is true.
 */
package com.dorribex.dlog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dsstate.v2.DsStateV2API;
import com.dsstate.v2.vo.CustomEventVo;
import com.dsstate.v2.vo.RequestVo;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.Plugin;

import java.util.Map;

public class Dlog extends Plugin {
	private static final String TAG = Dlog.class.getSimpleName();
	
	/**
	 * None of these six names is read in this class; they are public and not final, so any caller
	 * can read or reassign them.
	 */
	public static String GUEST_LOGIN = "ixlavik_casual_guest_login";
	public static String CHANNEL_LOGIN = "ixlavik_casual_channel_login";
	public static String PAY = "ixlavik_casual_pay";
	public static String RESULT_SUCCESS = "success";
	public static String RESULT_FAILED = "failed";
	public static String RESULT_CANCEL = "cancel";
	/**
	 * Holds the watcher from the latest initDlogSdk call, so onExit reaches only that one
	 * instance.
	 */
	private static SessionWatcher watcher;
	// the dlog SDK is optional; every call checks that its jar is on the classpath
	private static boolean isEnable(){
		try {
			// Passing false loads the class without running its static initialisers. The lookup is
			// repeated on every call, because the result is not cached. Catching Throwable also
			// turns NoClassDefFoundError into a plain false.
			Class.forName("com.dsstate.v2.DsStateV2API", false, Dlog.class.getClassLoader());
			return true;
		} catch (Throwable e) {
			if (DebugConfig.DEBUG) {
				Log.e(TAG, "dlog jar is no found!");
			}
			return false;
		}
	}
	public static void initDlogSdk(Context context,String appId,String appKey,String gameId,String channelId,String planId){
		if(isEnable()){
			// planId is used as the version handed to initApi: null or "" becomes "4.0", while
			// "12" is passed as "12".
			String AppVersion = TextUtils.isEmpty(planId) ? "4.0" : planId;
			try {
				DsStateV2API.initApi(context, appId, appKey, gameId, channelId, AppVersion);
			} catch (Exception e) {
				if (DebugConfig.DEBUG) {
					Log.e(TAG, "dlog init failed!");
				}
				e.printStackTrace();
			}
			// The watcher is created and started even when initApi threw, because the catch block
			// falls through to here.
			watcher = new SessionWatcher(context);
			new Thread(watcher).start();
		}
	}
	public static void onResume(Context context){
		if(isEnable()){
			DsStateV2API.onResume(context);
		}
	}
	public static void onPause(Context context){
		if(isEnable()){
			DsStateV2API.onPause(context);
		}
	}
	public static void PlayerLogin(String userId,String openId,String gameId){
		if(isEnable()){
			// The GameUid lookup runs as part of building this string, even when DEBUG is off and
			// nothing is logged.
			String msg = "dlogLogin inside userId:" + userId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + (String)AccountSession.getInstance().get("GameUid");
			if (DebugConfig.DEBUG) {
				Log.d("SkynetDlog", msg);
			}
			RequestVo requestVo = new RequestVo();
			requestVo.setvUsersid(userId);
			requestVo.setvOpenId(openId);
			requestVo.setvGameId(gameId);
			// The uid is re-read from the session on each call, so a changed session value reaches
			// the SDK before this login event.
			if (!DebugConfig.isGameUidDisabled()) {
				DsStateV2API.setGameUid((String)AccountSession.getInstance().get("GameUid"));
			}
			DsStateV2API.PlayerLogin(requestVo);
		}
	}
	public static void onPlayerLogin(Context context){
		if(isEnable()){
			try {
				// These key spellings differ in case ("Userid", "openid", "Gameid"), and they must
				// match what the session holds; a value that is not a String throws here.
				String log_userId = (String) AccountSession.getInstance().get("Userid");
				String log_openid = (String) AccountSession.getInstance().get("openid");
				String log_gameId = (String) AccountSession.getInstance().get("Gameid");
				// Only the user id is required: a null or empty id sends nothing, but a null
				// openid or gameid is still sent.
				if (!TextUtils.isEmpty(log_userId)) {
					RequestVo requestVo = new RequestVo();
					requestVo.setvUsersid(log_userId);
					requestVo.setvOpenId(log_openid);
					requestVo.setvGameId(log_gameId);
					if (!DebugConfig.isGameUidDisabled()) {
						DsStateV2API.setGameUid((String)AccountSession.getInstance().get("GameUid"));
					}
					DsStateV2API.PlayerLogin(requestVo);
				} else if (DebugConfig.DEBUG) {
					Log.i("SkynetDlog", "onPlayerLogin user id is null!");
				}
			} catch (Throwable e) {
				String msg = "onPlayerLogin error:" + e.getMessage();
				if (DebugConfig.DEBUG) {
					Log.e("SkynetDlog", msg);
				}
			}
		}
	}
	public static void PlayerLogin(Map<String,Object> map){
		String msg = "PlayerLogin for map" + map.toString();
		if (DebugConfig.DEBUG) {
			Log.i(TAG, msg);
		}
		if(isEnable()){
			// This overload reads "player_id", "open_id", "Game_id" and "userProperty" from the
			// map. Missing keys give null fields, and no GameUid is set before the call.
			String userId = (String)map.get("player_id");
			String openId = (String)map.get("open_id");
			String gameId = (String)map.get("Game_id");
			RequestVo requestVo = new RequestVo();
			requestVo.setvUsersid(userId);
			requestVo.setvOpenId(openId);
			requestVo.setvGameId(gameId);
			String property = (String) map.get("userProperty");
			requestVo.setUserProperty(property);
			DsStateV2API.PlayerLogin(requestVo);
		}
	}
	public static void PlayerLogin(String userId, String openId, String gameId, Map<Object, Object> map)
	{
		if (DebugConfig.DEBUG) {
			Log.i(TAG, "PlayerLogin for playerId,openId,gameId， map");
		}
		if(isEnable()){		
			// Each null or empty argument falls back to its session value. For example, userId ""
			// becomes the session's "Userid", while openId "abc" is kept.
			if (TextUtils.isEmpty(userId)) 
				userId = (String)AccountSession.getInstance().get("Userid");			
			if (TextUtils.isEmpty(openId)) 
				openId = (String)AccountSession.getInstance().get("openid");			
			if (TextUtils.isEmpty(gameId)) 
				gameId = (String)AccountSession.getInstance().get("Gameid");
			RequestVo requestVo = new RequestVo();
			requestVo.setvUsersid(userId);
			requestVo.setvOpenId(openId);
			requestVo.setvGameId(gameId);
			// The key here is "user_property", not the map overload's "userProperty". The property
			// is set only when it is present.
			String property = (String) map.get("user_property");
			if(property != null){
				String msg = "userProperty:" + property.toString();
				if (DebugConfig.DEBUG) {
					Log.i(TAG, msg);
				}
				requestVo.setUserProperty(property);
			}
			DsStateV2API.PlayerLogin(requestVo);
		}
	}
	public static void PlayerLogout(String userId,String openId,String gameId){
		if(isEnable()){
			String msg = "dlogLogout inside userId:" + userId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + (String)AccountSession.getInstance().get("GameUid");
			if (DebugConfig.DEBUG) {
				Log.d("SkynetDlog", msg.toString());
			}
			// This builds the same request as PlayerLogin(String, String, String) but reports it
			// through PlayerLogout.
			RequestVo requestVo = new RequestVo();
			requestVo.setvUsersid(userId);
			requestVo.setvOpenId(openId);
			requestVo.setvGameId(gameId);
			if (!DebugConfig.isGameUidDisabled()) {
				DsStateV2API.setGameUid((String)AccountSession.getInstance().get("GameUid"));
			}
			DsStateV2API.PlayerLogout(requestVo);
		}
	}
	/**
	 * SessionWatcher calls this when the app leaves the foreground, and exit() calls it when
	 * tracking stops; the request is rebuilt from the session, so no arguments are needed.
	 */
	public static void onPlayerLogout(Context context){
		if(isEnable()){
			try {
				String log_userId = (String) AccountSession.getInstance().get("Userid");
				String log_openid = (String) AccountSession.getInstance().get("openid");
				String log_gameId = (String) AccountSession.getInstance().get("Gameid");
				if (!TextUtils.isEmpty(log_userId)) {
					String msg = "onPlayerLogout inside userId:" + log_userId + " openId:" + log_openid + " gameId:" + log_gameId + " GameUid:" + (String)AccountSession.getInstance().get("GameUid");
					if (DebugConfig.DEBUG) {
						Log.d("SkynetDlog", msg.toString());
					}
					RequestVo requestVo = new RequestVo();
					requestVo.setvUsersid(log_userId);
					requestVo.setvOpenId(log_openid);
					requestVo.setvGameId(log_gameId);
					if (!DebugConfig.isGameUidDisabled()) {
						DsStateV2API.setGameUid((String)AccountSession.getInstance().get("GameUid"));
					}
					DsStateV2API.PlayerLogout(requestVo);
				} else if (DebugConfig.DEBUG) {
					Log.d("SkynetDlog", "user id is null!");
				}
			} catch (Throwable e) {
				String msg = "onPlayerLogout error " + e.getMessage();
				if (DebugConfig.DEBUG) {
					Log.e("SkynetDlog", msg);
				}
			}
		}
	}
	public static void PlayerRegister(String userId,String openId,String gameId){
		if(isEnable()){
			String msg = "dlogLogout inside userId:" + userId + " openId:" + openId + " gameId:" + gameId + " GameUid:" + (String)AccountSession.getInstance().get("GameUid");
			if (DebugConfig.DEBUG) {
				Log.d("SkynetDlog", msg.toString());
			}
			// The same fields as the login and logout requests, reported through PlayerRegister.
			RequestVo requestVo = new RequestVo();
			requestVo.setvUsersid(userId);
			requestVo.setvOpenId(openId);
			requestVo.setvGameId(gameId);
			if (!DebugConfig.isGameUidDisabled()) {
				DsStateV2API.setGameUid((String)AccountSession.getInstance().get("GameUid"));
			}
			DsStateV2API.PlayerRegister(requestVo);
		}
	}
	public static void CustomEvent(String eventId, String eventParam, String eventParamValue ,String extStr1){
		if(isEnable()){
			String msg = "CustomEvent inside eventID:" + eventId + ", param:" + eventParam + ", value:" + eventParamValue + ", extra:" + extStr1 + " ,GameUid:" + (String)AccountSession.getInstance().get("GameUid");
			if (DebugConfig.DEBUG) {
				Log.d("SkynetDlog", msg.toString());
			}
			// In this four-argument form the caller sets extStr1 on its own.
			CustomEventVo customEventVo = new CustomEventVo();
			customEventVo.setEventId(eventId);
			customEventVo.setEventParam(eventParam);
			customEventVo.setEventParamValue(eventParamValue);
			customEventVo.setExtStr1(extStr1);
			if (!DebugConfig.isGameUidDisabled()) {
				DsStateV2API.setGameUid((String)AccountSession.getInstance().get("GameUid"));
			}
			DsStateV2API.CustomEventFlow(customEventVo);
		}
	}

	public static void CustomEvent(String eventId, String eventParam, String eventParamValue) {
		if(isEnable()){
			String msg = "CustomEvent inside eventID:" + eventId + " param:" + eventParam + " value:" + eventParamValue + " GameUid:" + (String)AccountSession.getInstance().get("GameUid");
			if (DebugConfig.DEBUG) {
				Log.d("SkynetDlog", msg.toString());
			}
			CustomEventVo customEventVo = new CustomEventVo();
			customEventVo.setEventId(eventId);
			customEventVo.setEventParam(eventParam);
			customEventVo.setEventParamValue(eventParamValue);
			// In this form extStr1 repeats the value: CustomEvent("e", "p", "v") sends value "v"
			// and extStr1 "v".
			customEventVo.setExtStr1(eventParamValue);
			if (!DebugConfig.isGameUidDisabled()) {
				DsStateV2API.setGameUid((String)AccountSession.getInstance().get("GameUid"));
			}
			DsStateV2API.CustomEventFlow(customEventVo);
		}
	}
	public static void onExit(){
		// Before initDlogSdk, watcher is null and this does nothing. Otherwise the watcher stops
		// polling and sends a logout if it last saw the app in the foreground.
		if(isEnable() && watcher != null)
			watcher.exit();
	}
	
	
	/**
	 * The caller's map is sent as it is: it holds its record under the single key "KEY" already
	 * (ActivityDataLogger's).
	 */
	public static void MutableFlow(Map<String, Object> map){
		if(isEnable()){
			// The map reaches the SDK unchanged, with no GameUid update first.
			DsStateV2API.MutableFlow(map);
		}
	}

	/**
	 * Nothing is set up here; all SDK setup happens in initDlogSdk.
	 */
	@Override
	protected void onInitialize(Context context) {
	}
}
