/*
 * Stand-in for the WF plugin SDK (vendor code that can't be had here). initialize only records
 * the activity it was started with.
 */
package com.wf.plugin.API;

import android.app.Activity;

public class PluginAPI {
    public static Activity initializedWith;

    public static void initialize(Activity activity) {
        initializedWith = activity;
    }
}
