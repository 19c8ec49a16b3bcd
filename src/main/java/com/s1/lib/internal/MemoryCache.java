package com.s1.lib.internal;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Replies kept in memory for a while (ttl in seconds).
 */
public final class MemoryCache {
    private static final MemoryCache instance = new MemoryCache();
    private final Map<String, Object[]> entries = new HashMap<String, Object[]>();

    private MemoryCache() {
    }

    public static MemoryCache getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value, long ttlSeconds) {
        entries.put(key, new Object[]{value == null ? null : String.valueOf(value), SystemClock.elapsedRealtime() + ttlSeconds * 1000});
    }

    /**
     * The value, or null when there is none or it is past its time.
     */
    public synchronized String get(String key) {
        Object[] entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (SystemClock.elapsedRealtime() >= (Long) entry[1]) {
            entries.remove(key);
            return null;
        }
        return (String) entry[0];
    }
}
