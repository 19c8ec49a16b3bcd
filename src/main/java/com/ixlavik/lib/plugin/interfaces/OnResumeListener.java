/*
 * Listener that receives the Activity being resumed.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

public interface OnResumeListener {
    void onResume(Activity activity);
}
