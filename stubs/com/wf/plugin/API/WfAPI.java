/*
 * Stand-in for the WF plugin SDK's payment statistics (vendor code that can't be had here):
 * starting and stopping a payment's record does nothing.
 */
package com.wf.plugin.API;

import android.app.Activity;

public class WfAPI {
    public static void startWf(Activity activity, int channel) {
    }

    public static void startWf(Activity activity, int channel, boolean subscription) {
    }

    public static void stopWf(Activity activity, int channel, int result, float price) {
    }

    public static void stopWf(Activity activity, int channel, int result, float price, boolean subscription) {
    }
}
