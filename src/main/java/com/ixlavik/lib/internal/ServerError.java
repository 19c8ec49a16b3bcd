/*
 * Holds an error code and detail: Gson fills it from server JSON through the no-argument
 * constructor, and local failures set it directly.
 */
package com.ixlavik.lib.internal;

/**
 * 服务器错误
 */
public class ServerError {
    public int err_code;
    public String err_detail;

    public ServerError() {
    }

    public ServerError(int code, String detail) {
        err_code = code;
        err_detail = detail;
    }

    @Override
    public String toString() {
        return "{\"err_code\":" + err_code + ",\"err_detail\":\"" + err_detail + "\"}";
    }
}
