/*
 * Stand-in for the PSDK vendor SDK (com.acronym.psdk), which can't be had here. It is not the
 * SDK: open answers nothing, as there is no PSDK service to hand back the player's details.
 */
package com.acronym.psdk;

import android.app.Activity;

import java.util.Map;

public final class PSDK {
    /** Told the player's details that the SDK gathered, to be posted to the game's server. */
    public interface UserInfoListener {
        void onUserInfo(Map<String, String> userInfo);
    }

    private PSDK() {
    }

    public static void open(Activity activity, String userId, UserInfoListener listener) {
    }
}
