package com.dorribex.activity.v3.manager;

import android.app.Activity;

import com.dorribex.activity.v3.DskyActivityPlugin;
import com.dorribex.activity.v3.impl.ActivityApi;
import com.dorribex.activity.v3.impl.ActivityEventListener;

/**
 * Opens a known activity as a draw with the player's tickets (the wish pool).
 */
public class TicketActivityLauncher {

    public void show(Activity activity, int activityId, int ticketNum, ActivityEventListener listener) {
        if (!ActivityDataManager.hasActivity(activityId)) {
            listener.onFailed(-5, DskyActivityPlugin.getResValueByTag("activity_no_found"));
            return;
        }
        new ActivityApi().show(activity, activityId, ticketNum, listener);
    }
}
