/*
 * Stand-in for the WF plugin SDK (vendor code that can't be had here). initialize does nothing.
 */
package com.wf.plugin.API;

import android.app.Activity;

public class PluginAPI {
    public static void initialize(Activity activity) {
    }
}
