/*
 * Links the logged-in account to the Idswz SDK. On each login notice it reads the user id and udid
 * from the shared AccountSession and passes both to PluginAPI.bindPlayerIdAndUdid, but only when a
 * class-loader probe finds the SDK.
 */
package com.dorribex.idswz;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.idswz.plugin.PluginAPI;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

public class Idswz extends Plugin implements OnLoginListener {
    
	private final static String TAG ="Idswz";
	
    // The plugin is only active when the Idswz SDK is bundled with the app
    private boolean isEnable() {
        try {
            // Passing false for initialize only checks that the class can be found, so none of its
            // static initializers run; the probe is repeated on every login.
            Class.forName("com.idswz.plugin.PluginAPI", false, Idswz.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
    
	@Override
	protected void onInitialize(Context context) {
	}

	@Override
	public void onUserLoggedIn(Activity activity) {
        if (isEnable()) {
			if (DebugConfig.DEBUG) {
				Log.i(TAG, "onUserLoggedIn");
			}
            PluginAPI.bindPlayerIdAndUdid(AccountSession.getInstance().getUserId(), AccountSession.getInstance().getUdid());
        }
	}

}
