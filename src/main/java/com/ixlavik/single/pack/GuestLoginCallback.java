/*
 * Handles a guest login result and does nothing while Whale.notifer is null. On success it reports
 * the login duration to Dlog, builds a Whale.UserInfo from the returned ExtraParams and hands it
 * to the notifier. After that it runs the ad registration report, Sniper init, a dlog
 * channel-login event and PSDK.open, in that order. A failed status becomes onLoginFailed(-1,
 * message).
 */
package com.ixlavik.single.pack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.acronym.psdk.PSDK;
import com.dorribex.dlog.Dlog;
import com.s1.common.params.ExtraParams;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class GuestLoginCallback implements PluginCallback {
    final Activity activity;

    GuestLoginCallback(Activity a) {
        activity = a;
    }

    @SuppressLint("NewApi")
    @Override
	public final void onHandlePluginResult(PluginResult2 res) {

		if (Whale.notifer != null) {
        	if (PluginResult2.PluginResultCode.OK == res.getStatus()) {
        	    ExtraParams p = new ExtraParams();
                // The start time must already be stored in AccountSession as a Long, or unboxing
                // throws before the notifier is called. For example, a start of 1000 and a current
                // time of 1800 give timeMillis 800.
                long loginDuration = System.currentTimeMillis() - (Long)AccountSession.getInstance().get("guestLogin_start_login_time");
                p.put("timeMillis", loginDuration);
                if (DebugConfig.DEBUG) {
                    Log.d(Whale.TAG, "guestLogin dlog: "+p.toString());
                }
                Dlog.CustomEvent(Dlog.GUEST_LOGIN, "", "", p.toString());
               
                Object obj = res.getData();
                // If the data is not ExtraParams, the notifier gets neither success nor failure,
                // even though the status was OK.
                if (obj instanceof ExtraParams) {
					Whale.UserInfo uc = new Whale.UserInfo();
					ExtraParams ep = (ExtraParams) obj;

					// userID, username and open_id are read without has() checks, so they must be
					// present. The other keys are optional and are left unset when absent.
					uc.channelUserId = ep.get("userID").getAsString();
					uc.channelUserName = ep.get("username").getAsString();
					if (ep.has("head")) {
						uc.head = ep.get("head").getAsString();
					}
					uc.openId = ep.get("open_id").getAsString();
					if (ep.has("token")) {
						uc.token = ep.get("token").getAsString();
					}
					uc.username = ep.get("username").getAsString();
					if (ep.has("nickname")) {
						uc.nickname = ep.get("nickname").getAsString();
					}
					if (ep.has("game_id")) {
						uc.gameId = ep.get("game_id").getAsString();
					}
					if (ep.has("session_id")) {
						uc.sessionId = ep.get("session_id").getAsString();
					}
					if (ep.has("loginStatus")) {
						uc.loginStatus = ep.get("loginStatus")
								.getAsInt();
					}

					Whale.notifer.onLoginSuccess(uc);

					// The ad report, the dlog event and PSDK are each wrapped in their own try, so
					// an exception in one does not skip the rest. initSniper is not wrapped.
					try {
						// sniper 渠道注册用广告接口上报
						Whale.invokeAds(
								activity,
								"requestUrlForRegist",
								(String) (AccountSession.getInstance()
										.get("consumer_key")),
								uc.gameId, uc.channelUserId);
					} catch (Exception e) {
						String message = e.getMessage();
						if (DebugConfig.DEBUG && message != null) {
							Log.d(Whale.TAG, message);
						}
					}
					// Times initSniper for the debug log; a start of 1500 and an end of 1620 log
					// 120.
					long start = new Date().getTime();
					Whale.initSniper(activity, uc.gameId, uc.channelUserId);
					long end = new Date().getTime();
					if (DebugConfig.DEBUG) {
						Log.d(Whale.TAG, "sniper 初始化用时" + (end - start) + "毫秒");
					}

					// DLOG 上报渠道登录
					try {
						if (Whale.dlogIsEnable()) {
							Map<String, String> data = new HashMap<String, String>();
							data.put("uid", uc.channelUserId);
							data.put("serial", Build.SERIAL);
							data.put("udid",
									AccountSession.getInstance().getUdid());
							data.put("nudid",
									AccountSession.getInstance().getNudid());
							PluginManager
									.getInstance(null)
									.getPlugin("dlog")
									.invoke("CustomEvent",
											new Class[] {
													String.class,
													String.class,
													String.class },
											new Object[] {
													"LDSDK_XXlogin",
													data.toString(), "" });

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
					try {
						// Class.forName never returns null. It throws ClassNotFoundException when
						// the class is missing, and the catch below absorbs that.
						if (Class.forName("com.acronym.psdk.PSDK") != null) {
						    PSDK.open(activity, uc.channelUserId, new PsdkUserInfoListener(this));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
        	} else {
        		Whale.notifer.onLoginFailed(-1, res.getMessage());
        	}
        }
        
	}
}
