/*
 * Handles the HTTP reply of an account-info request owned by an AccountInfoRequest holder, and
 * keeps the shared AccountSession IsAuthorized flag in step with the outcome. A parsed Account
 * marks the session authorized and commits it. It then notifies the holder's optional
 * loginCallback and hands the account and the holder's handler to the channel login's
 * onAccountRetrieveSucceeded. A transport failure or a null parse marks the session unauthorized.
 * The failure is always reported to the holder's handler, while a null parse is reported only
 * through loginCallback, using the localized server_error text.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.CasualGsonStringCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class AccountInfoCallback extends CasualGsonStringCallback {
    final AccountInfoRequest holder;

    AccountInfoCallback(AccountInfoRequest holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onFailure(BasicException exception) {
        // The flag is cleared only when the failure body parses into a ServerError, but the ERROR
        // result below is sent in every failure case.
        if(ApiClient.parseResponse(exception.getCode().intValue(), exception.getDesc(), null) instanceof ServerError) {
            AccountSession.getInstance().put("IsAuthorized", Boolean.valueOf(false));
            AccountSession.getInstance().commit();
        }

        this.holder.handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, "getAccountInfo failed"));
    }

    @Override
    public final void onSuccess(String content) {
        Object parsed = ApiClient.parseResponse(200, content, Account.class);
        if(parsed != null) {
            AccountSession.getInstance().put("IsAuthorized", Boolean.valueOf(true));
            AccountSession.getInstance().commit();
            Account account = (Account)parsed;
            if(this.holder.loginCallback != null) {
                this.holder.loginCallback.onSuccess(account);
            }

            // Runs after loginCallback, so that listener has seen the account before the channel
            // login flow continues.
            this.holder.channelLogin.onAccountRetrieveSucceeded(account, this.holder.handler);
        }
        else {
            if(DebugConfig.DEBUG) {
                Log.d("CasualGsonCallBack", "getAccountInfo object is null");
            }

            AccountSession.getInstance().put("IsAuthorized", Boolean.valueOf(false));
            AccountSession.getInstance().commit();
            if(DebugConfig.DEBUG) {
                Log.e("CasualGsonCallBack", "返回verify_credentials为空");
            }

            if(this.holder.loginCallback != null) {
                ServerError error = new ServerError();
                error.err_detail = this.holder.channelLogin.resourceLoader.getString("server_error");
                this.holder.loginCallback.onError(error);
            }
        }
    }

    /**
     * Untyped responses are cast to String and take the same success path.
     */
    @Override
    public final void onResponse(Object response, int id) {
        this.onSuccess(((String)response));
    }
}
