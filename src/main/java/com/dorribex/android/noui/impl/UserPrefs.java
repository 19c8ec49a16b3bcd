/*
 * Stores login state in the private user SharedPreferences file. Token and secret are encrypted
 * with SecureCipher under separate keys when saved and decrypted when read, and the quick-login
 * password uses the secret key. Plain values hold the last user name, uid, phone and game uid,
 * along with quick-login and upgrade flags. Each write is committed synchronously.
 */
package com.dorribex.android.noui.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.crypto.SecureCipher;

/**
 * This is a utility class to save user credential(s)<br>
 * the user credential (such as uid, token, secret) etc.<br>
 * It also uses {@link SecureCipher} to protect the token/secret
 */
public final class UserPrefs {
	
    /**
     * Keys for the token cipher and for the secret and quick-password cipher; a value must be read
     * back with the same key it was written with.
     */
    private final static String TOKEN_CIPHER_KEY = new StringBuilder().append("a").append('c').append('c').append('t').append('0').append('k').append('e').append("n").toString();
    private final static String SECRET_CIPHER_KEY = new StringBuilder().append("a").append('c').append('5').append('e').append('c').append('r').append('e').append("T").toString();
	
    /**
     * Preference keys; renaming one makes values already stored under the old name unreachable.
     */
    static final String KEY_TOKEN = "tk";
    static final String KEY_SECRET = "se";
    static final String KEY_LAST_UNAME = "last_uname";
    static final String KEY_LAST_UID = "last_uid";
    static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    static final String KEY_IS_QUICK = "is_quick";
    static final String KEY_QUICK_P = "quick_p";
    static final String KEY_GAME_UID = "game_uid";
    static final String KEY_QUICKLY_LOGIN_NAME = "quickly_login_name";
    static final String KEY_UPGRADE_ACCOUNT = "upgrade_account";
    static final String KEY_PLAYER_PHONE = "player_phone";
    
	private final static String LOG_TAG = "UserHelper";
	
	private SharedPreferences prefs;
	
	public UserPrefs(Context context) {
		prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}
	
	private void saveLoginType(final int lastLoginType) {
		CharSequence  csq = "\u5f53\u524d\u767b\u5f55\u7c7b\u578b\u4e3a" + lastLoginType;
		if(DebugConfig.debug && null != csq){
			String tag = "UserHelp";
			Log.d(tag, csq.toString());
		}
		Editor editor = prefs.edit();
		editor.putInt(KEY_LAST_LOGIN_TYPE, lastLoginType);
		editor.commit();
	}
	
	private void saveQuickLoginName(final String name) {
		Editor editor = prefs.edit();
		editor.putString(KEY_QUICKLY_LOGIN_NAME, name);
		editor.commit();
	}
	
	private void saveQuickLogin(final String name, final boolean isQuick, final String password) {
		Editor editor = prefs.edit();
		// Turning quick login off removes all three entries, so the quick-login getters return
		// null afterwards.
		if(isQuick) {
			editor.putString(KEY_QUICKLY_LOGIN_NAME, name);
			editor.putBoolean(KEY_IS_QUICK, isQuick);
			SecureCipher cipher = new SecureCipher(SECRET_CIPHER_KEY);
			String enc = cipher.encrypt(password);
			editor.putString(KEY_QUICK_P, enc);
		} else {
			editor.remove(KEY_QUICKLY_LOGIN_NAME);
			editor.remove(KEY_IS_QUICK);
			editor.remove(KEY_QUICK_P);
		}
		
		editor.commit();
	}
	
	private void saveUpgradeAccount(final boolean isUpgrade) {
		Editor editor = prefs.edit();
		editor.putBoolean(KEY_UPGRADE_ACCOUNT, isUpgrade);
		editor.commit();
	}
	
    private int getLastLoginType() {
		// Defaults to 1 when no login type has been saved.
		return prefs.getInt(KEY_LAST_LOGIN_TYPE, 1);
	}
	
	private String getQuickPassword() {
		String password = null;
		boolean isQuick = prefs.getBoolean(KEY_IS_QUICK, false);
		// Returns null unless the quick flag is true.
		if(isQuick) {
			String decStr = prefs.getString(KEY_QUICK_P, null);
			SecureCipher cipher = new SecureCipher(SECRET_CIPHER_KEY);
			password = cipher.decrypt(decStr);
		}
		return password;
	}
	
	private String getQuickLoginName() {
		String name = null;
		boolean isQuick = prefs.getBoolean(KEY_IS_QUICK, false);
		if(isQuick) {
			name = prefs.getString(KEY_QUICKLY_LOGIN_NAME, null);
		}
		return name;
	}
	
	private boolean isUpgradeAccount() {
		// Defaults to true when no value has been saved.
		return prefs.getBoolean(KEY_UPGRADE_ACCOUNT, true);
	}
	
    public final String getToken() {
    	String token = prefs.getString(KEY_TOKEN, null);
    	if (null != token) {
    		// Any decryption failure yields null, so callers treat an unreadable token as absent.
    		try {
    			token = new SecureCipher(TOKEN_CIPHER_KEY).decrypt(token);
    		} catch (Exception ex) {
    			token = null;
    		}
    	}
    	return token;
    }
    
	/**
	 * Token and secret are written in one commit, so the stored pair is replaced together.
	 */
	public final void saveToken(String newToken, String newSecret) {
		SecureCipher tokenSc = new SecureCipher(TOKEN_CIPHER_KEY);
		SecureCipher secretSc = new SecureCipher(SECRET_CIPHER_KEY);
		String token = tokenSc.encrypt(newToken);
		String secret = secretSc.encrypt(newSecret);

		Editor editor = prefs.edit();
		editor.putString(KEY_TOKEN, token);
		editor.putString(KEY_SECRET, secret);
		editor.commit();
	}
	
	public final void saveUser(String uname, String playerPhone, String uid, String gameUid) {
		if (DebugConfig.debug) {
			CharSequence  csq = "saveUser userId:" + uid + ",gameUid:"+gameUid;
			if(DebugConfig.debug && null != csq){
				String tag = LOG_TAG;
				Log.d(tag, csq.toString());
			}
		}
		Editor editor = prefs.edit();
		editor.putString(KEY_LAST_UNAME, uname);
		editor.putString(KEY_PLAYER_PHONE, playerPhone);
		editor.putString(KEY_LAST_UID, uid);
		editor.putString(KEY_GAME_UID, gameUid);
		editor.commit();
	}
	
	public final String getSecret() {
		String secret = prefs.getString(KEY_SECRET, null);
		if (null != secret) {
			// Decrypted with the secret key, matching saveToken.
			SecureCipher sc = new SecureCipher(SECRET_CIPHER_KEY);
			secret = sc.decrypt(secret);
		}
    	return secret;
    }
	
	public final String getLastUname() {
		return prefs.getString(KEY_LAST_UNAME, null);
	}
	
	public final String getLastUid() {
		return prefs.getString(KEY_LAST_UID, null);
	}
	
	public final String getPlayerPhone() {
		return prefs.getString(KEY_PLAYER_PHONE, null);
	}
	
	/**
	 * Removes every entry in the user file, including token, secret and quick-login data.
	 */
	public final void clear2() { prefs.edit().clear().commit(); }
}
