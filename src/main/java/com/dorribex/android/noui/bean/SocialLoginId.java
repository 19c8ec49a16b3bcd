package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The player's open id and session id for this game (account/openid_sessionid).
 */
public class SocialLoginId extends BaseBean {
    public String openid;
    public String sessionid;
}
