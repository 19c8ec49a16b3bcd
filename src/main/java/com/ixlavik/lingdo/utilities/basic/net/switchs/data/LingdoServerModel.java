/*
 * A plain bean whose getters and setters only read and write fields, with no checks. Values parsed
 * or set elsewhere are returned as they are.
 */
package com.ixlavik.lingdo.utilities.basic.net.switchs.data;

/**
 * One server of the switch: its id, the environment it is switched to (CacheUtils.SERVER_STATUS_*)
 * and the URL of each environment.
 */
public class LingdoServerModel {
    private String serverId;
    /**
     * Stays 0 until set, so a model parsed without a status reads as status 0.
     */
    private int status;
    /**
     * The four URLs stay null until set, and nothing here checks them.
     */
    private String officialUrl;
    private String sandboxUrl;
    private String testUrl;
    private String devUrl;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public String getSandboxUrl() {
        return sandboxUrl;
    }

    public void setSandboxUrl(String sandboxUrl) {
        this.sandboxUrl = sandboxUrl;
    }

    public String getTestUrl() {
        return testUrl;
    }

    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    public String getDevUrl() {
        return devUrl;
    }

    public void setDevUrl(String devUrl) {
        this.devUrl = devUrl;
    }
}
