/*
 * Holds the registered user for the SDK. A process-wide instance is created by init and fetched by
 * getInstance. It caches a Userinfo loaded from the FinalDb database or rebuilt from the private
 * file kept by Tools. register posts a registration, and AnonyRegResponseHandler stores the
 * returned user in the database and in that file as uid_nickname_token. getToken and getCookie
 * turn the stored token into an accessToken cookie; getInstance returns null until init has run.
 */
package com.zl.bulogame.game.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zl.bulogame.game.sdk.constant.Define;
import com.zl.bulogame.game.sdk.po.Userinfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.zl.tsz.afinal.FinalDb;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

public class UserManager {
	private static final String TAG = "UserManager";
	/**
	 * init takes mLock and checks for null again inside it, so only one instance is created.
	 */
	private static UserManager mInstance = null;
	private static Lock mLock = new ReentrantLock();
	private CookieStore mCookie;
	private AsyncHttpClient mClient;
	private Context mContext;
	private Userinfo mUserinfo;// 用户信息

	public boolean isRegister() {
		// A cached or stored user, or a token recoverable from the private file, counts as
		// registered; getToken may also save that recovered user to the database.
		return getUserinfo() != null || !TextUtils.isEmpty(getToken());
	}

	public static void init(Context context) {
		if (mInstance == null) {
			mLock.lock();
			try {
				if (mInstance == null) {
					mInstance = new UserManager(context);
				}
			} finally {
				mLock.unlock();
			}
		}
	}

	public static UserManager getInstance() {
		return mInstance;
	}

	private UserManager(Context context) {
		mContext = context;
		mClient = new AsyncHttpClient();
	}

	public Userinfo getUserinfo() {
		if (mUserinfo != null) {
			return mUserinfo;
		} else {
			// On a cache miss the single stored Userinfo row is loaded; a null result leaves the
			// cache empty, so the database is queried again on the next call.
			FinalDb db = FinalDb.create(mContext);
			mUserinfo = null;
			mUserinfo = db.getUnique(Userinfo.class, null);
			return mUserinfo;
		}
	}

	public void register(String nickName, String channelNum, ReqListener listener) {
		if (!Tools.hasInternetConnection(mContext)) {
			// Without a network the listener gets code 16 at once, and onStart is never called.
			listener.onComplete(16);
		} else {
			RequestParams params = new RequestParams();
			String mac = Tools.getLocalMacAddress(mContext); 
			String imei = Tools.getIMEI(mContext);
			CrashHandler.d(TAG, "IMEI : " + imei);
			params.put("mac",mac);
			params.put("imei", imei);
			params.put("nickname", nickName);
			params.put("marketid", channelNum);
			mClient.post(Define.MEMBER_HOST + "/member/reg", params, new AnonyRegResponseHandler(listener));
			CrashHandler.d(TAG, "注册用户" + nickName);
		}
	}

	public CookieStore getCookie() {
		String cookieName = "accessToken";
		CookieStore cs = null;
		// Token sources are tried in order: the value kept by saveCookie in preferences, then
		// getToken (rejecting the literal text null), then the last underscore-separated part of
		// the private file. Each path builds one accessToken cookie for the host of
		// COMPETITION_HOST with path /, and the cookie gets an empty value when the file is empty.
		if (!TextUtils.isEmpty(PreferenceModel.getString("key.cookie.value", ""))) {
			cs = new BasicCookieStore();
			BasicClientCookie cookie = new BasicClientCookie(cookieName,PreferenceModel.getString("key.cookie.value", ""));
			CrashHandler.d(TAG,"从PreferenceModel中读取cookievalue");
			cookie.setVersion(0);
			cookie.setDomain(Uri.parse(Define.COMPETITION_HOST).getHost());
			cookie.setPath("/");

			CrashHandler.d(TAG,"cokie:" + cookie.getName());
			cs.addCookie(cookie);
			mCookie = cs;
		}else if(!TextUtils.isEmpty(getToken())&&(!getToken().equals("null"))){
			getToken();
			cs = new BasicCookieStore();
			BasicClientCookie cookie = new BasicClientCookie(cookieName,getToken());
			CrashHandler.d(TAG,"从getToken()中读取cookievalue");
			cookie.setVersion(0);
			cookie.setDomain(Uri.parse(Define.COMPETITION_HOST).getHost());
			cookie.setPath("/");

			CrashHandler.d(TAG,"cokie:" + cookie.getName());
			cs.addCookie(cookie);
			mCookie = cs;
		} else {
			cs = new BasicCookieStore();
			String cookieValue = Tools.readCookieValue(mContext);
			String[] strs = null;
			String cookievalue = "";
			if (!TextUtils.isEmpty(cookieValue)) {
				strs = cookieValue.split("_");
				cookievalue = strs[strs.length - 1];
			}
			BasicClientCookie cookie = new BasicClientCookie(cookieName, cookievalue);
			CrashHandler.d(TAG,"从Tools.readCookieValue(mContext)中读取cookievalue");
			cookie.setVersion(0);
			cookie.setDomain(Uri.parse(Define.COMPETITION_HOST).getHost());
			cookie.setPath("/");

			CrashHandler.d(TAG,"cokie:" + cookie.getName());
			cs.addCookie(cookie);
			mCookie = cs;
		}
		return cs;
	}

	/**
	 * 获取令牌
	 */
	public String getToken() {
		String token = "";
		Userinfo userinfo = getUserinfo();
		if (userinfo != null) {
			token = userinfo.getToken();
		} else {
				// With no stored user the file is parsed, and the rebuilt user is saved and
				// cached, so later calls hit the cache.
				String cookieValue = Tools.readCookieValue(mContext);
				if (!TextUtils.isEmpty(cookieValue)) {
					userinfo = parseCookieValue(cookieValue);
					FinalDb db = FinalDb.create(mContext);
					db.saveBindId(userinfo);
					mUserinfo = userinfo;
					token = userinfo.getToken();
				}
		}
		return token;
	}

	public Userinfo parseCookieValue(String cookieValue) {
		Userinfo userinfo = null;
		if (!TextUtils.isEmpty(cookieValue)) {// 已存在用户
			String[] strs = TextUtils.split(cookieValue, "_");
			userinfo = new Userinfo();
			// Expects uid_nickname_token with an integer uid. The nickname spans from the first to
			// the last underscore, so 42_a_b_tok gives uid 42, nickname a_b and token tok.
			userinfo.setUid(Integer.parseInt(strs[0]));
			userinfo.setNickname(cookieValue.substring(cookieValue.indexOf('_') + 1, cookieValue.lastIndexOf('_')));
			userinfo.setToken(strs[strs.length - 1]);
		}
		return userinfo;
	}

	/** Keeps the access token that the server sets in its Set-Cookie header. */
	public void saveCookie(Header[] headers) {
		String token = getTokenByHeader(headers);
		if (!TextUtils.isEmpty(token)) {
			PreferenceModel.putString("key.cookie.value", token);
		}
	}

	public String getTokenByHeader(Header header[]) {
		String token = null;
		// Scans Set-Cookie headers and splits each on semicolons; in accessToken=abc; Path=/ the
		// part after = gives abc. Returns null when no header carries the token.
		for (Header s : header) {
			if (s.getName().equalsIgnoreCase("Set-Cookie")) {
				String[] ats = TextUtils.split(s.getValue(), ";");
				for (String val1 : ats) {
					if (val1.trim().startsWith("accessToken")) {
						String[] val2 = TextUtils.split(val1, "=");
						token = val2[1];
						break;
					}
				}
				if (token != null) {
					return token;
				}
			}
		}
		return token;
	}


	public void writeUserinfoToFile(Userinfo userinfo) {
		// Writes the format that parseCookieValue reads; a null token is appended as the text
		// null.
		String cookieValue = new StringBuilder(String.valueOf(userinfo.getUid())).append("_")
				.append(userinfo.getNickname()).append("_")
				.append(userinfo.getToken()).toString();
		Tools.writeInstallationFile(mContext, cookieValue);
	}

	class AnonyRegResponseHandler extends JsonHttpResponseHandler {
		private ReqListener mRegListener;

		public AnonyRegResponseHandler(ReqListener regListener) {
			mRegListener = regListener;
		}

		@Override
		public void onStart() {
			mRegListener.onStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				// Codes sent to the listener: 0 on success, the server's ret when nonzero, -1 on
				// any exception here, 48 on request failure, and 16 from register when offline.
				int ret = response.getInt("ret");
				if (ret == 0) {
					JSONObject obj = response.getJSONObject("result");
					int uid = obj.getInt("uid");
					String nickname = obj.getString("nickname");
					// The token comes from the response headers, not the body, and is null when no
					// header sets it.
					String token = getTokenByHeader(headers);
					mUserinfo = new Userinfo();
					mUserinfo.setUid(uid);
					mUserinfo.setNickname(nickname);
					mUserinfo.setToken(token);
					FinalDb db = FinalDb.create(mContext);
					// The table is cleared first so that getUniquelater finds only this user.
					db.deleteAll(Userinfo.class);
					db.saveBindId(mUserinfo);

					writeUserinfoToFile(mUserinfo);
					mRegListener.onComplete(0);
				} else {
					mRegListener.onComplete(ret);
				}
			} catch (Exception e) {
				mRegListener.onComplete(-1);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			CrashHandler.e(error);
			mRegListener.onComplete(48);
		}
	}

	/**
	 * Callback for register: onStart when the request begins, then onComplete with one of the
	 * codes set by register or AnonyRegResponseHandler.
	 */
	public interface ReqListener {
		public void onStart();

		public void onComplete(int err);
	}

	public interface AuthListener {
		public void verify(int err);
	}
}
