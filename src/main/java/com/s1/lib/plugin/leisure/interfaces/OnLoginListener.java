package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

/**
 * A plugin told when the user has logged in.
 */
public interface OnLoginListener {
    void onUserLoggedIn(Activity activity);
}
