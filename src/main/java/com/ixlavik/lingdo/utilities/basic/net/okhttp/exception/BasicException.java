package com.ixlavik.lingdo.utilities.basic.net.okhttp.exception;

/**
 * A failed request: the server's error code and text, or a local code (-10000 for a body that
 * could not be parsed) with the raw body. Gson also fills it from an error body {code, desc, data}.
 */
public class BasicException extends Exception {
    private Integer code;
    private String desc;
    private String data;

    public BasicException(int code, String desc, String data) {
        super(desc);
        this.code = code;
        this.desc = desc;
        this.data = data;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return desc;
    }

    @Override
    public String toString() {
        return "BasicException{code=" + code + ", desc=" + desc + "}";
    }
}
