/*
 * Stand-in for China Telecom's egame analytics agent (cn.egame.terminal.sdk.log), which can't be
 * had here. It is not the real agent: it keeps the session events it is sent.
 */
package cn.egame.terminal.sdk.log;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgameAgent {
    /** "onPause:"/"onResume:" and the activity's class name, per event. */
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void onPause(Context context) {
        events.add("onPause:" + context.getClass().getName());
    }

    public static void onResume(Context context) {
        events.add("onResume:" + context.getClass().getName());
    }
}
