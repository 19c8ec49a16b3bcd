package com.is.mars.core;

/**
 * A server answer that is not what was asked for: a code and the answer's text.
 */
public class ErrorResponse {
    public int code;
    public String message;
}
