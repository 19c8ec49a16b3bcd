package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * An account kept on the phone for a later login: by token (token, secret) or by one-tap OAuth
 * (appkey, openid, token).
 */
public class LedouAccounts extends BaseBean {
    public String username;
    public String appkey;
    public String openid;
    public String token;
    public String secret;
}
