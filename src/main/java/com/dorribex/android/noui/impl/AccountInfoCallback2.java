/*
 * Receives the account-info response for an AccountInfoTask and keeps the plugin's authorized flag
 * and the AccountSession IsAuthorized value in step with it. A parsed Account marks the session
 * authorized, goes to the task's callback and then to plugin.onAccountRetrieveSucceeded. An
 * unparsable body marks the session unauthorized and reports a server_error ServerError. On an
 * HTTP failure that parses to a ServerError, a 401 with retryOnUnauthorized set starts a token
 * request handled by TokenRetryCallback; any other such failure goes to the task's callback.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.CasualGsonStringCallback;
import com.s1.lib.internal.AccountRequest;
import com.s1.lib.internal.ServerError;

final class AccountInfoCallback2 extends CasualGsonStringCallback {
    /**
     * Task that started the request; it supplies plugin, callback, account and the retry flag, and
     * TokenRetryCallback reads it through this field.
     */
    final AccountInfoTask owner;

    AccountInfoCallback2(AccountInfoTask owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        // Only a null parse result takes the failure branch below; any non-null value is cast to
        // Account.
        Object obj =  ApiClient.parse(200, result, Account.class);
        if (null != obj) {
            owner.plugin.authorized = true;
            // The session flag is set and saved before either callback runs.
            AccountSession.getInstance().setValue("IsAuthorized", true);
            AccountSession.getInstance().save();
            Account account = (Account) obj;
            // The task callback is optional, but the plugin is notified either way.
            if (null != owner.callback) {
                owner.callback.onSuccess(account);
            }
            owner.plugin.onAccountRetrieveSucceeded(account);
        } else {
            if (DebugConfig.debug) {
                CharSequence  csq = "getAccountInfo object is null";
                if(DebugConfig.debug && null != csq) {
                    String tag = "CasualGsonCallBack";
                    Log.d(tag, csq.toString());
                }
            }
            owner.plugin.authorized = false;
            AccountSession.getInstance().setValue("IsAuthorized", false);
            AccountSession.getInstance().save();
            if (DebugConfig.debug) {
                CharSequence  csq = "返回verify_credentials为空";
                if(DebugConfig.debug && null != csq) {
                    String tag = "CasualGsonCallBack";
                    Log.e(tag, csq.toString());
                }
            }
            if (null != owner.callback) {
                ServerError error = new ServerError();
                error.err_detail = owner.plugin.getString("server_error");
                owner.callback.onError(error);
            }
        }
    }

    @Override
    public void onResponse(Object data, int id) {
        // Raw responses are cast to String and sent down the same parsing path as onSuccess.
        String response = (String) data;
        onSuccess(response);
    }

    @Override
    public void onFailure(BasicException basicException) {
        // 先判断下是否401，如果是-->调用access_token/login，如果成功则再次调用原始请求
        Object obj = ApiClient.parse(basicException.getCode(), basicException.getDesc(), null);
        if (obj instanceof ServerError) {
            owner.plugin.authorized = false;
            AccountSession.getInstance().setValue("IsAuthorized", false);
            AccountSession.getInstance().save();

            // A 401 with retry enabled requests a fresh token through AccountRequest type 4
            // instead of reporting an error. If that succeeds, TokenRetryCallback repeats the
            // account request with false as its last argument.
            if (basicException.getCode() == 401 && owner.retryOnUnauthorized) {
                AccountRequest task = AccountRequest.create(owner.plugin.context, 4);
                task.setListener(new TokenRetryCallback(this));
                task.execute();
            } else if (null != owner.callback) {
                if (DebugConfig.debug) {
                    CharSequence  csq = "getAccountInfo servererror";
                    if(DebugConfig.debug && null != csq) {
                        String tag = "CasualGsonCallBack";
                        Log.d(tag, csq.toString());
                    }
                }
                ServerError error = (ServerError) obj;
                // For a 401, the server's detail is replaced with the plugin's generic
                // server_error string; other codes keep the detail from the server.
                if (basicException.getCode() == 401) {
                    error.err_detail = owner.plugin.getString("server_error");
                }
                owner.callback.onError(error);
            }
        }
    }
}
