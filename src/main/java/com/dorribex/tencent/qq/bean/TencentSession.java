package com.dorribex.tencent.qq.bean;

import com.google.gson.Gson;

/**
 * A QQ sign-in as the QQ SDK answers it, with the app id and when it was got (ms); toString is
 * its JSON, the form it is cached in.
 */
public class TencentSession {
    public String openid;
    public String access_token;
    /** Seconds the token is good for, from gotTime. */
    public String expires_in;
    public String pf;
    public String pfkey;
    public String pay_token;
    public String app_id;
    public long gotTime;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
