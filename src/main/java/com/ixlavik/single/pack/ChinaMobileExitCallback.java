package com.ixlavik.single.pack;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;

/**
 * The China Mobile exit's answer: OK confirms the exit, anything else cancels it.
 */
class ChinaMobileExitCallback implements PluginCallback {
    final ChannelExitListener outer;

    ChinaMobileExitCallback(ChannelExitListener o) {
        outer = o;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        if (outer.callback == null) {
            return;
        }
        if (PluginResult2.PluginResultCode.OK == result.getStatus()) {
            outer.callback.onExitConfirmed();
        } else {
            outer.callback.onExitCanceled();
        }
    }
}
