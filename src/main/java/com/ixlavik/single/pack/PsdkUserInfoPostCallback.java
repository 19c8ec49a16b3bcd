/*
 * PsdkUserInfoListener hands a new instance to ApiClient.request as the reply handler for the
 * psdk/user_info POST, and onSuccess or onFail then receives the reply.
 */
package com.ixlavik.single.pack;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResultCallback;

/**
 * Result of the PSDK user-info post. Both paths only log, and only when DebugConfig.DEBUG is set.
 */
class PsdkUserInfoPostCallback implements ResultCallback {
    final PsdkUserInfoListener outer;

    PsdkUserInfoPostCallback(PsdkUserInfoListener o) {
        outer = o;
    }

    @Override
    public void onSuccess(Object result) {
        // The message is built before the DEBUG check, so result.toString() runs in every build
        // and a null result would throw here.
        String msg = "PSDK userInfo post: " + result.toString();
        if (DebugConfig.DEBUG) {
            Log.i(Whale.TAG, msg);
        }
    }

    @Override
    public void onFail(ServerError err) {
        String msg = "PSDK code: " + err.err_code + "  detail: " + err.err_detail;
        if (DebugConfig.DEBUG) {
            Log.i(Whale.TAG, msg);
        }
    }

}
