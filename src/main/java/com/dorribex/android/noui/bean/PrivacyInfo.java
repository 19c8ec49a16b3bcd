package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The player's privacy settings (accounts/getPrivacy).
 */
public class PrivacyInfo extends BaseBean {
    public boolean has_password;
}
