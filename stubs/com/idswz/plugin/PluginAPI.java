/*
 * Stand-in for the idswz plugin SDK's entry point (outside code, not the real SDK): it keeps the
 * player id bound to each device id and does nothing else.
 */
package com.idswz.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginAPI {
    /** device id -> player id */
    public static final Map<String, String> bindings = new ConcurrentHashMap<String, String>();

    public static void bindPlayerIdAndUdid(String playerId, String udid) {
        if (playerId != null && udid != null) {
            bindings.put(udid, playerId);
        }
    }
}
