/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

/**
 * A request to WeChat; its answer carries the same transaction.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /** Whether the request has what WeChat needs to act on it. */
    public boolean checkArgs() {
        return true;
    }
}
