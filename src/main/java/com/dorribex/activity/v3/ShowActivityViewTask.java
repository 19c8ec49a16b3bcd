package com.dorribex.activity.v3;

import android.app.Activity;

import com.dorribex.activity.v3.manager.ActivityDataManager;
import com.dorribex.jo.api.ActivityV3Interface;

import java.util.Map;

/**
 * Shows one activity for the game (on the main thread), its events going to the game's callback
 * through H5CallbackWrapper. An activity the list has not given fails with -5 "activity_no_found",
 * as the native view does.
 */
final class ShowActivityViewTask implements Runnable {
    final Activity activity;
    final int activityId;
    final ActivityV3Interface.ActivityH5Callback callback;
    final Map<String, Object> extraParams;
    final int jsversion;

    ShowActivityViewTask(DskyActivityPlugin plugin, Activity activity, int activityId, ActivityV3Interface.ActivityH5Callback callback,
                         Map<String, Object> extraParams, int jsversion) {
        this.activity = activity;
        this.activityId = activityId;
        this.callback = callback;
        this.extraParams = extraParams;
        this.jsversion = jsversion;
    }

    @Override
    public void run() {
        H5CallbackWrapper wrapper = new H5CallbackWrapper(this);
        if (!ActivityDataManager.hasActivity(activityId)) {
            wrapper.onFailed(null, -5, DskyActivityPlugin.getResValueByTag("activity_no_found"));
            return;
        }
        ActivityInternal internal = new ActivityInternal(activity, activityId, 0);
        internal.setCallback(wrapper);
        internal.show(extraParams, jsversion);
    }
}
