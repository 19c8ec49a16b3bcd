/*
 * Listener that receives the Activity at app initialization.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

public interface OnAppInitListener {
    void onAppInit(Activity activity);
}
