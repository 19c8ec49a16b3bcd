package com.s1.lib.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the plugins hand each other for the running process.
 */
public final class GlobalParams {
    private static final Map<String, Object> params = new HashMap<String, Object>();

    private GlobalParams() {
    }

    public static synchronized void put(String key, Object value) {
        params.put(key, value);
    }

    public static synchronized Object get(String key) {
        return params.get(key);
    }
}
