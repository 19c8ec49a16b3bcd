/*
 * Ends the game on Exit: finishes the session's current activity if there is one, then kills this
 * process outright.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.s1.lib.internal.AccountSession;

/**
 * The fake-build dialog's Exit: closes the game.
 */
final class ExitClickListener extends ThrottledClickListener {

    @Override
    void performAction() {
        Activity activity = AccountSession.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
