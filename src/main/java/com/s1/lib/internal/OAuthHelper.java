package com.s1.lib.internal;

/**
 * The OAuth side of a login: how a token request reports back.
 */
public final class OAuthHelper {
    private OAuthHelper() {
    }

    /**
     * Gets the token and secret of a successful token request, or its error.
     */
    public interface TokenCallback {
        void onTokenReceived(String tokenKey, String tokenSecret);

        void onError(ServerError error);
    }
}
