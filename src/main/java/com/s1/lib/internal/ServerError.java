package com.s1.lib.internal;

/**
 * A failed request: the HTTP status (-75124 when no reply came, -10000 for a reply that could not
 * be parsed) and the reply's text.
 */
public class ServerError {
    public int err_code;
    public String err_detail;

    public ServerError() {
    }

    public ServerError(int code, String detail) {
        this.err_code = code;
        this.err_detail = detail;
    }

    @Override
    public String toString() {
        return "ServerError{err_code=" + err_code + ", err_detail=" + err_detail + "}";
    }
}
