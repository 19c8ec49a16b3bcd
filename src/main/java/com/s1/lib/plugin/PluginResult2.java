package com.s1.lib.plugin;

/**
 * The outcome of a plugin call: a code and the data that goes with it (a String, a Map, an
 * ExtraParams, a ServerError, ...).
 */
public class PluginResult2 {

    public enum PluginResultCode {
        OK, ERROR, CANCEL
    }

    private final PluginResultCode code;
    private final Object data;

    public PluginResult2(PluginResultCode code) {
        this(code, null);
    }

    public PluginResult2(PluginResultCode code, Object data) {
        this.code = code;
        this.data = data;
    }

    public PluginResultCode getCode() {
        return code;
    }

    public PluginResultCode getStatus() {
        return code;
    }

    public Object getData() {
        return data;
    }

    /**
     * The data as text (null when there is none).
     */
    public String getMessage() {
        return data == null ? null : data.toString();
    }

    @Override
    public String toString() {
        return "PluginResult2{code=" + code + ", data=" + data + "}";
    }
}
