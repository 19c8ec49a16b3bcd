package com.dorribex.android.noui.bean;

import com.s1.lib.internal.BaseBean;

/**
 * A player of the platform. is_auth is 1 once the real name is authenticated; bind_type names the
 * social account (qq, weixin) whose profile is bound.
 */
public class Player extends BaseBean {
    public String id;
    public String nickname;
    public String nick_name;
    public String phone;
    public String avatar_url;
    public int is_auth;
    public String bind_type;
    public boolean has_password;
}
