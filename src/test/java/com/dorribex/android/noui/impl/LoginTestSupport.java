package com.dorribex.android.noui.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorribex.jo.api.ChargeListener;

import com.s1.common.params.ExtraParams;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

import stub.server.PlatformApi;
import stub.server.StandInServer;

/** Test helper: the platform stand-in, a fresh session and fresh plugins from the shipped list. */
public class LoginTestSupport {
    public final StandInServer server;
    public final PlatformApi api;
    public final AccountSession session;

    public LoginTestSupport() throws Exception {
        server = new StandInServer();
        api = new PlatformApi(server);
        api.registerApp("app-key", "app-secret");
        DebugConfig.BASE_URL = api.baseUrl();
        reset(AccountSession.class, "instance");
        reset(PluginManager.class, "instance");
        reset(UserLoginPlugin.class, "instance");
        session = AccountSession.getInstance(RuntimeEnvironment.getApplication());
        session.put("consumer_key", "app-key");
        session.put("consumer_secret", "app-secret");
        session.put("channel_id", "7");
        // The udid is "U-" followed by System.nanoTime(), so each setup presents a device id
        // different from the earlier ones.
        session.put("udid", "U-" + System.nanoTime());
        session.put("nudid", "N1");
        // the host starts the payment SDK before any login; "pay" hands it each login's account
        ((ChargeListener) plugin("pay")).initDskyPay(Robolectric.buildActivity(Activity.class).get(), null, null, null);
    }

    /**
     * Same reflective reset as PlatformTestSupport's: sets a static field to null so the next
     * getInstance builds a new object.
     */
    static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * The manager is taken on the application context, not an activity; after the constructor's
     * reset, the first call builds a new manager.
     */
    public Object plugin(String name) {
        return PluginManager.getInstance(RuntimeEnvironment.getApplication()).getPlugin(name);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Keys and values alternate: map("type", 4) gives {type=4}. An odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    public static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Runs the main looper until the condition holds. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 1000 rounds, each running the main looper's pending tasks and sleeping 10
        // ms. That is about 10 seconds plus task time before giving up.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a condition met in the last round still passes;
        // otherwise the test fails with "timed out".
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    /** Keeps the one result of a plugin call; await runs the main looper until it comes. */
    public static class Result implements PluginCallback {
        /**
         * volatile because the plugin may call back on another thread while await polls from the
         * test thread.
         */
        public volatile PluginResult2 result;

        @Override
        public void onHandlePluginResult(PluginResult2 r) {
            result = r;
        }

        /**
         * Returns once any result has arrived; a later callback would overwrite it.
         */
        public PluginResult2 await() throws InterruptedException {
            LoginTestSupport.await(() -> result != null);
            return result;
        }

        /**
         * Expects the result data to be ExtraParams and returns the key's value as a string, for
         * example get("userID").
         */
        public String get(String key) throws InterruptedException {
            return ((ExtraParams) await().getData()).get(key).getAsString();
        }
    }
}
