/*
 * Runs a three-step OAuth exchange whose network calls are supplied by subclasses: start calls
 * fetchRequestToken, fetchAuthorization and fetchAccessToken in that order, stops at the first
 * result of the wrong type, and keeps each good result in a protected field. The static parse
 * helpers turn a form-encoded response string into the matching token object, or into an
 * ErrorResponse with code -1 and the raw text when a key is missing. After shutdown, which clears
 * the stored tokens, start throws. A separate string map holds caller parameters through setParam
 * and getParam.
 */
package com.is.mars.core;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.is.mars.util.Logger;

public abstract class OAuthMachine {
    private static final String TAG = "OAuthMachine";
    /**
     * Lazy match that needs a trailing '&': "oauth_token=a&oauth_token_secret=b" yields "a", but a
     * token that ends the string does not match at all.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("oauth_token=([\\s\\S]+?)&");
    /**
     * Up to the next '&' or the end: "oauth_token_secret=b&x=1" yields "b".
     */
    private static final Pattern TOKEN_SECRET_PATTERN = Pattern.compile("oauth_token_secret=([^&]+)");
    /**
     * Same expression as TOKEN_PATTERN, kept apart for verifier responses.
     */
    private static final Pattern VERIFIER_TOKEN_PATTERN = Pattern.compile("oauth_token=([\\s\\S]+?)&");
    /**
     * Like the secret pattern, up to the next '&' or the end.
     */
    private static final Pattern VERIFIER_PATTERN = Pattern.compile("oauth_verifier=([^&]+)");
    /**
     * Set by callAccessToken; like the two fields below, it is set to null by shutdown.
     */
    protected AccessToken accessToken;
    protected RequestToken requestToken;
    protected TokenWithVerifier authorization;
    /**
     * Once true, the call steps return false or null, start throws, and a second shutdown does
     * nothing.
     */
    private boolean shutDown;
    private Listener listener;
    /**
     * Left untouched by shutdown, so parameters outlive it.
     */
    private HashMap<String, String> params = new HashMap<>();
    private Thread workerThread;

    protected OAuthMachine() {

    }

    /**
     * Needs both keys: "oauth_token=t&oauth_verifier=v" gives TokenWithVerifier("t", "v"), while
     * "oauth_verifier=v&oauth_token=t" fails because the token has no trailing '&'. The Object
     * return lets callers tell the outcomes apart with instanceof.
     */
    protected static Object parseTokenWithVerifier(String paramString) {
        Object localObject;
        Matcher tokenMatcher = VERIFIER_TOKEN_PATTERN.matcher(paramString);
        Matcher verifierMatcher = VERIFIER_PATTERN.matcher(paramString);
        // Short-circuit order means group(1) is read only after both finds succeed; if the
        // verifier is missing the token matcher is never run.
        if ((!verifierMatcher.find()) || (!tokenMatcher.find())) {
            localObject = new ErrorResponse();
            ((ErrorResponse) localObject).code = -1;
            ((ErrorResponse) localObject).message = paramString;
        } else {
            String verifierTokenStr = tokenMatcher.group(1);
            String verifierStr = verifierMatcher.group(1);
            localObject = new TokenWithVerifier(verifierTokenStr, verifierStr);
        }
        return localObject;
    }

    /**
     * Existing keys are overwritten by the incoming values.
     */
    private void putParams(HashMap<String, String> paramHashMap) {
        params.putAll(paramHashMap);
    }

    /**
     * "oauth_token=a&oauth_token_secret=b" gives RequestToken("a", "b"); the token must be
     * followed by '&', the secret need not be.
     */
    protected static Object parseRequestToken(String paramString) {
        Object localObject;
        Matcher tokenMatcher = TOKEN_PATTERN.matcher(paramString);
        Matcher tokenSecretMatcher = TOKEN_SECRET_PATTERN.matcher(paramString);
        if ((!tokenSecretMatcher.find()) || (!tokenMatcher.find())) {
            localObject = new ErrorResponse();
            ((ErrorResponse) localObject).code = -1;
            ((ErrorResponse) localObject).message = paramString;
        } else {
            String token = tokenMatcher.group(1);
            String tokenSecret = tokenSecretMatcher.group(1);
            localObject = new RequestToken(token, tokenSecret);
        }
        return localObject;
    }

    /**
     * Same matching rules as parseRequestToken, producing an AccessToken instead.
     */
    protected static Object parseAccessToken(String paramString) {
        Object localObject;
        Matcher tokenMatcher = TOKEN_PATTERN.matcher(paramString);
        Matcher secretMatcher = TOKEN_SECRET_PATTERN.matcher(paramString);
        if ((!secretMatcher.find()) || (!tokenMatcher.find())) {
            localObject = new ErrorResponse();
            ((ErrorResponse) localObject).code = -1;
            ((ErrorResponse) localObject).message = paramString;
        } else {
            String token = tokenMatcher.group(1);
            String tokenSecret = secretMatcher.group(1);
            localObject = new AccessToken(token, tokenSecret);
        }
        return localObject;
    }

    private HashMap<String, String> getParams() {
        return params;
    }

    /**
     * On failure requestToken keeps its earlier value, and the result is false whether or not a
     * listener is set.
     */
    private boolean callRequestToken() {
        boolean response = false;
        if (shutDown) {
            response = false;
        } else {
            Logger.log(TAG, "callRequestToken");
            Object result = fetchRequestToken();
            if ((result instanceof RequestToken)) {
                requestToken = ((RequestToken) result);
                response = true;
            } else {
                if (listener == null) {
                    response = false;
                } else {
                    Listener localListener = listener;
                    response = false;
                }
            }
        }
        return response;
    }

    /**
     * Same shape as callRequestToken: only a TokenWithVerifier counts as success and is stored in
     * authorization.
     */
    private boolean callAuthorize() {
        boolean response = false;
        if (shutDown) {
            response = false;
        } else {
            Logger.log(TAG, "callAuthorize");
            Object result = fetchAuthorization();
            if ((result instanceof TokenWithVerifier)) {
                authorization = ((TokenWithVerifier) result);
                response = true;
            } else {
                if (listener == null) {
                    response = false;
                } else {
                    Listener localListener = listener;
                    response = false;
                }
            }
        }
        return response;
    }

    /**
     * Null when shut down or when fetchAccessToken returns anything but an AccessToken.
     */
    private AccessToken callAccessToken() {
        AccessToken localAccessToken = null;
        if (shutDown) {
            localAccessToken = null;
        } else {
            Logger.log(TAG, "callAccessToken");
            Object result = fetchAccessToken();
            if (!(result instanceof AccessToken)) {
                localAccessToken = null;
            } else {
                // The field keeps the token for subclasses until shutdown clears it.
                accessToken = (AccessToken) result;
                localAccessToken = accessToken;
            }
        }
        return localAccessToken;
    }

    // Runs request token, authorization and access token steps in order; null if any step fails.
    public final synchronized AccessToken start() {
        AccessToken response = null;
        Logger.log(TAG, "machine begins to work...");
        // start and shutdown lock the same monitor, so a shutdown from another thread waits for a
        // running start to return.
        if (shutDown) {
            throw new IllegalStateException("Machine is already shut down.");
        }
        // Each later step runs only when the one before it succeeded.
        boolean requestTokenOk = callRequestToken();
        if (requestTokenOk) {
            boolean callAuthorizeOk = callAuthorize();
            if (callAuthorizeOk) {
                response = callAccessToken();
            }
        }
        return response;
    }

    // The given listener is ignored; the current one is cleared.
    public final void clearListener(Listener paramListener)
    {
        listener = null;
    }

    /**
     * Overwrites any earlier value for the same key.
     */
    public final void setParam(String paramString1, String paramString2)
    {
        params.put(paramString1, paramString2);
    }

    public final synchronized void shutdown() {
        if (!shutDown) {
            shutDown = true;
            if (workerThread != null) {
                workerThread = null;
            }
            requestToken = null;
            authorization = null;
            accessToken = null;
            listener = null;
        }
    }

    /**
     * Must return a RequestToken to succeed; any other object, such as the ErrorResponse from
     * parseRequestToken, counts as failure.
     */
    protected abstract Object fetchRequestToken();

    /**
     * Success requires a TokenWithVerifier; anything else stops start before the access token
     * step.
     */
    protected abstract Object fetchAuthorization();

    /**
     * Returns null for a key that was never set.
     */
    public final String getParam(String paramString)
    {
        return params.get(paramString);
    }

    /**
     * Only an AccessToken result is stored and returned by start.
     */
    protected abstract Object fetchAccessToken();

    public interface Listener
    {

        public abstract void onSuccess();
        public abstract void onFailure();
    }

    public static final class RequestToken
    {

        public String token;
        public String secret;

        public RequestToken(String token2, String secret2)
        {
            token = token2;
            secret = secret2;
        }
    }

    public static final class TokenWithVerifier
    {

        public String token;
        public String verifier;

        public TokenWithVerifier(String token2, String verifier2)
        {
            token = token2;
            verifier = verifier2;
        }
    }


    public static final class AccessToken
    {

        public String secret;
        public String token;

        /**
         * The first argument is the token and the second the secret, the order parseAccessToken
         * passes them in.
         */
        public AccessToken(String paramString1, String paramString2)
        {
            token = paramString1;
            secret = paramString2;
        }
    }
}
