package com.s1.lib.internal;

/**
 * Hands a parsed result to a callback: a ServerError to onFail, anything else to onSuccess.
 */
final class Deliver {
    private Deliver() {
    }

    static void result(ResultCallback callback, Object result) {
        if (callback == null) {
            return;
        }
        if (result instanceof ServerError) {
            callback.onFail((ServerError) result);
        } else {
            callback.onSuccess(result);
        }
    }

    /**
     * A failure; when it is an authorization failure (a 401 on an authorized request) the session
     * is marked unauthorized first.
     */
    static void failure(ResultCallback callback, boolean isAuthError, Object result) {
        if (isAuthError) {
            AccountSession.getInstance().setValue("IsAuthorized", Boolean.FALSE);
        }
        if (callback == null) {
            return;
        }
        callback.onFail(result instanceof ServerError ? (ServerError) result : new ServerError(-1, String.valueOf(result)));
    }
}
