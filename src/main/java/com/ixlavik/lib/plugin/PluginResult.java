/*
 * Carries a status, a raw payload and its text form to PluginResultHandler callbacks. The text is
 * set once at construction or through setMessage, so a later setRawMessage does not update it.
 */
package com.ixlavik.lib.plugin;

import com.google.gson.Gson;

/**
 * 插件调用结果：状态、文本消息和原始消息（String、JsonObject 或数据对象）
 */
public class PluginResult {
    public enum Status {
        OK, ERROR, CANCEL, WAIT, CREATED_ORDER
    }

    private Status status;
    private String message;
    private Object rawMessage;
    private int messageType;

    public PluginResult() {
    }

    public PluginResult(Status status) {
        this.status = status;
    }

    /** message 为原始消息的文本形式 */
    public PluginResult(Status status, Object raw) {
        this.status = status;
        this.rawMessage = raw;
        // Uses the payload's toString, so a ServerError becomes its JSON-like text and a String
        // stays the same.
        this.message = raw == null ? null : raw.toString();
    }

    public static PluginResult from(Object bean) {
        PluginResult result = new PluginResult(Status.OK, bean);
        // Replaces the toString text with Gson JSON; for example, a bean whose only field is a=1
        // gives {"a":1}.
        result.message = new Gson().toJson(bean);
        return result;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(Object rawMessage) {
        this.rawMessage = rawMessage;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        return "PluginResult[" + status + ", " + message + "]";
    }
}
