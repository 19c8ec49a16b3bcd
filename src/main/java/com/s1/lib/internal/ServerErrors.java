/*
 * Shared constants for a reply that can't be parsed, and a ready ServerError for an empty one.
 */
package com.s1.lib.internal;

public final class ServerErrors {
    public static final int PARSE_ERROR = -10000;
    public static final ServerError EMPTY_RESULT = new ServerError(PARSE_ERROR, "empty result");

    private ServerErrors() {
    }
}
