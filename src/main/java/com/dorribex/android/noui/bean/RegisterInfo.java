package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The token a registration gives (account/register).
 */
public class RegisterInfo extends BaseBean {
    public String token_key;
    public String token_secret;
}
