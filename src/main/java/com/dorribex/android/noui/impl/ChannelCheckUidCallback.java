/*
 * Turns the HTTP reply of a uid check, started by a CheckGameUidTask holder, into one
 * PluginResult2 for the holder's handler. Transport failures, and bodies that parse into a
 * ServerError, become ERROR. Any other parsed body becomes OK, with its string form as the
 * message. When the holder has no handler, the outcome is only logged, and only in debug builds.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.internal.CasualGsonStringCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class ChannelCheckUidCallback extends CasualGsonStringCallback {
    final CheckGameUidTask holder;

    ChannelCheckUidCallback(CheckGameUidTask holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onFailure(BasicException exception) {
        // The failure body is parsed with the exception's code and no bean class. When that does
        // not yield a ServerError, an empty ServerError is created instead, so the handler still
        // receives an ERROR.
        Object parsed = ApiClient.parseResponse(exception.getCode().intValue(), exception.getDesc(), null);
        ServerError error = parsed instanceof ServerError ? ((ServerError)parsed) : null;
        if(error == null) {
            error = new ServerError();
        }

        if(this.holder.handler != null) {
            this.holder.handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, "" + error.toString()));
        }
        else if(DebugConfig.DEBUG) {
            Log.e("CasualGsonCallBack", "checkUid handler is null");
        }
    }

    @Override
    public final void onSuccess(String str) {
        // The body is parsed with status 200 and no bean class. Whether the parsed result is a
        // ServerError decides between OK and ERROR below.
        Object parsed = ApiClient.parseResponse(200, str, null);
        if(!(parsed instanceof ServerError)) {
            if(this.holder.handler != null) {
                this.holder.handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.OK, parsed.toString()));
            }
            else if(DebugConfig.DEBUG) {
                Log.d("CasualGsonCallBack", "checkUid handler is null");
            }
        }
        else {
            ServerError error = (ServerError)parsed;
            if(this.holder.handler != null) {
                this.holder.handler.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, error.toString()));
            }
            else if(DebugConfig.DEBUG) {
                Log.d("CasualGsonCallBack", "checkUid handler is null");
            }
        }
    }

    @Override
    public final void onResponse(Object response, int id) {
        // Untyped responses are cast to String and handled exactly like onSuccess.
        this.onSuccess(((String)response));
    }
}
