/*
 * Dialog click listener that runs the subclass's performAction at most once per second for each
 * listener instance.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import java.util.Calendar;

public abstract class ThrottledClickListener implements DialogInterface.OnClickListener {
    public static final int CLICK_INTERVAL_MS = 1000;
    private long lastClickTime = 0;

    abstract void performAction();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long now = Calendar.getInstance().getTimeInMillis();
        // clicks within one second of the last handled one are ignored
        if (now - this.lastClickTime > 1000) {
            this.lastClickTime = now;
            performAction();
        }
    }
}
