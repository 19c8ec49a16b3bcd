/*
 * Carries one show request to the thread that runs it. run builds an ActivityInternal from the
 * stored Activity and id, routes its listener events through a ForwardingJsCallback holding this
 * task, and shows the page with the stored extra params and script version.
 */
package com.dorribex.activity.v3;

import android.app.Activity;

import java.util.Map;

/**
 * Shows one activity page (on the main thread) whose requests and end go to a plugin-side
 * listener through ForwardingJsCallback.
 */
final class ShowActivityTask implements Runnable {
    final Activity activity;
    final int activityId;
    final ActivityInternal.ActivityListener listener;
    final Map<String, Object> extraParams;
    final int jsversion;

    ShowActivityTask(DskyActivityPlugin plugin, Activity activity, int activityId, ActivityInternal.ActivityListener listener,
                     Map<String, Object> extraParams, int jsversion) {
        this.activity = activity;
        this.activityId = activityId;
        this.listener = listener;
        this.extraParams = extraParams;
        this.jsversion = jsversion;
    }

    @Override
    public void run() {
        // Each run makes a new ActivityInternal, so running the task twice opens two displays.
        ActivityInternal internal = new ActivityInternal(activity, activityId, 0);
        internal.setListener(new ForwardingJsCallback(this));
        internal.show(extraParams, jsversion);
    }
}
