/*
 * Stand-in for the dsstate analytics SDK: see DsStateV2API.
 */
package com.dsstate.v2.vo;

/**
 * The player an event is about.
 */
public class RequestVo {
    private String vUsersid;
    private String vGameId;
    private String vOpenId;
    private String userProperty;

    public void setvUsersid(String vUsersid) {
        this.vUsersid = vUsersid;
    }

    public void setvGameId(String vGameId) {
        this.vGameId = vGameId;
    }

    public void setvOpenId(String vOpenId) {
        this.vOpenId = vOpenId;
    }

    public void setUserProperty(String userProperty) {
        this.userProperty = userProperty;
    }

    @Override
    public String toString() {
        return "{user=" + vUsersid + ", game=" + vGameId + ", openId=" + vOpenId + ", property=" + userProperty + "}";
    }
}
