package com.s1.lib.internal;

import android.content.Context;

import java.util.HashMap;

/**
 * Asks the server for an access token (POST NODE, signed with the consumer key only): the
 * request's type says how the player proves who they are, its params carry the proof: 0
 * login_name, login_password[, verifycode]; 4 a guest account for this device (udid); 15 app_key,
 * access_token, open_id of a stored account; 16 phone, code.
 * The reply {"result": {"token_key", "token_secret"}} (the form the login callbacks read) goes to
 * the listener.
 */
public class AccountRequest {
    public static final String NODE = "oauth/access_token";

    private final int type;
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private OAuthHelper.TokenCallback listener;

    AccountRequest(int type) {
        this.type = type;
    }

    public static AccountRequest create(Context context, int type) {
        AccountSession.getInstance(context);
        return new AccountRequest(type);
    }

    public AccountRequest addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public AccountRequest setListener(OAuthHelper.TokenCallback listener) {
        this.listener = listener;
        return this;
    }

    static final class TokenReply {
        String token_key;
        String token_secret;
        TokenReply result;
    }

    public void execute() {
        params.put("type", type);
        ApiClient.request("POST", NODE, params, 0, TokenReply.class, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                TokenReply reply = ((TokenReply) result).result;
                if (listener == null) {
                    return;
                }
                if (reply == null || reply.token_key == null || reply.token_secret == null) {
                    listener.onError(ServerErrors.EMPTY_RESULT);
                } else {
                    listener.onTokenReceived(reply.token_key, reply.token_secret);
                }
            }

            @Override
            public void onFail(ServerError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
