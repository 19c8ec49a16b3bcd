package com.dorribex.android.noui.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorribex.android.noui.bean.LedouAccounts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.s1.lib.crypto.SecureCipher;
import com.s1.lib.internal.AccountSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts kept on this phone for a later login, newest first: the one-tap (OAuth) accounts
 * {username, appkey, openid, token} in an encrypted list, and through TokenStore the token and
 * secret of each name.
 */
public final class LedouAccountManager {
    private static final String PREFS = "ledou_accounts";
    private static final String KEY = "accounts";
    private static LedouAccountManager instance;
    private final SecureCipher cipher = new SecureCipher(PREFS);
    private final Gson gson = new Gson();

    private LedouAccountManager() {
    }

    public static synchronized LedouAccountManager getInstance() {
        if (instance == null) {
            instance = new LedouAccountManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AccountSession.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized List<LedouAccounts> getAccounts() {
        String kept = prefs().getString(KEY, null);
        try {
            List<LedouAccounts> accounts = gson.fromJson(cipher.decrypt(kept), new TypeToken<List<LedouAccounts>>() {
            }.getType());
            return accounts == null ? new ArrayList<LedouAccounts>() : accounts;
        } catch (RuntimeException e) {
            return new ArrayList<LedouAccounts>();
        }
    }

    /**
     * Keeps the account for one-tap login, in front of the others (replacing one of that name).
     */
    public synchronized void save(LedouAccounts account) {
        List<LedouAccounts> accounts = getAccounts();
        for (Iterator<LedouAccounts> it = accounts.iterator(); it.hasNext(); ) {
            if (it.next().username.equals(account.username)) {
                it.remove();
            }
        }
        LedouAccounts kept = new LedouAccounts();
        kept.username = account.username;
        kept.appkey = account.appkey;
        kept.openid = account.openid;
        kept.token = account.token;
        accounts.add(0, kept);
        prefs().edit().putString(KEY, cipher.encrypt(gson.toJson(accounts))).commit();
    }

    /**
     * Keeps the account's token and secret for a login by token.
     */
    public void save(Context context, LedouAccounts account) {
        TokenStore.getInstance(context).saveToken(account.username, account.token, account.secret);
    }

    /**
     * The name's account with its token and secret, or null when none is kept.
     */
    public LedouAccounts getTokenAccount(Context context, String name) {
        java.util.Map<String, String> info = TokenStore.getInstance(context).getTokenInfo(name);
        if (info == null) {
            return null;
        }
        LedouAccounts account = new LedouAccounts();
        account.username = name;
        account.token = info.get("token");
        account.secret = info.get("secret");
        return account;
    }

    /**
     * The name's one-tap account, or null when none is kept.
     */
    public synchronized LedouAccounts getOAuthAccount(String name) {
        for (LedouAccounts account : getAccounts()) {
            if (account.username.equals(name)) {
                return account;
            }
        }
        return null;
    }
}
