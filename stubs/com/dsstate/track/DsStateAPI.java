/*
 * Stand-in for the dsstate analytics SDK's older tracker (com.dsstate.track), which the SDK looks
 * up by name. It sends nothing: it keeps each event it is sent, in order, as "name value".
 */
package com.dsstate.track;

import java.util.ArrayList;
import java.util.List;

public final class DsStateAPI {
    private static final List<String> events = new ArrayList<String>();

    private DsStateAPI() {
    }

    public static List<String> events() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }

    private static void keep(String name, Integer value) {
        synchronized (events) {
            events.add(name + " " + value);
        }
    }

    public static void onActionReportEvent(Integer action) {
        keep("ActionReport", action);
    }

    public static void onSessionStartEvent(Integer playerId) {
        keep("SessionStart", playerId);
    }

    public static void onRegisterEvent(Integer playerId) {
        keep("Register", playerId);
    }
}
