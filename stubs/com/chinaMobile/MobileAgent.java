/*
 * Stand-in for China Mobile's analytics agent (com.chinaMobile.MobileAgent), which can't be had
 * here. It is not the real agent: it keeps the session events it is sent.
 */
package com.chinaMobile;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobileAgent {
    /** "onPause:" and the activity's class name, per event. */
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void onPause(Context context) {
        events.add("onPause:" + context.getClass().getName());
    }
}
