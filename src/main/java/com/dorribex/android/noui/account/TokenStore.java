package com.dorribex.android.noui.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.crypto.SecureCipher;

import java.util.HashMap;
import java.util.Map;

/**
 * The token and secret of each account name that logged in on this phone, kept encrypted in the
 * app's preferences.
 */
public final class TokenStore {
    private static final String PREFS = "ledou_tokens";
    private final SharedPreferences prefs;
    private final SecureCipher cipher = new SecureCipher(PREFS);

    private TokenStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The store of the context's app (a light handle on its preferences). */
    public static TokenStore getInstance(Context context) {
        return new TokenStore(context);
    }

    public void saveToken(String name, String token, String secret) {
        prefs.edit().putString(name + ".token", cipher.encrypt(token)).putString(name + ".secret", cipher.encrypt(secret)).commit();
    }

    /**
     * {token, secret} of the name, or null when none is kept (or it can't be read back).
     */
    public Map<String, String> getTokenInfo(String name) {
        try {
            String token = cipher.decrypt(prefs.getString(name + ".token", null));
            String secret = cipher.decrypt(prefs.getString(name + ".secret", null));
            if (token == null || secret == null) {
                return null;
            }
            Map<String, String> info = new HashMap<String, String>();
            info.put("token", token);
            info.put("secret", secret);
            return info;
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
