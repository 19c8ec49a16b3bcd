/*
 * Passes the app/init reply to AppInitializer.applyInitConfig; a failed request is ignored, so no
 * dialog is shown and no config is stored.
 */
package com.dorribex.impl;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.ResultCallback;
import com.s1.lib.internal.ServerError;

final class InitConfigCallback implements ResultCallback {
    InitConfigCallback() {
    }

    @Override
    public final void onFail(ServerError error) {
    }

    @Override
    public final void onSuccess(Object data) {
        if (DebugConfig.DEBUG) {
            Log.i("Environment", "" + data.toString());
        }
        // The cast relies on the request having asked for InitConfig.class.
        AppInitializer.applyInitConfig((InitConfig) data);
    }
}
