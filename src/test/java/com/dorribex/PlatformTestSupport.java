package com.dorribex;

import android.app.Activity;

import com.ixlavik.android.PayTestSupport;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.InitListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stub.server.BillingService;
import stub.server.PlatformApi;

/**
 * Test helper: the billing and platform stand-ins on one server, a session for app "app-key"
 * with the game's activity, and a fresh plugin manager reading the shipped plugin list.
 */
public class PlatformTestSupport {
    public final PayTestSupport pay;
    public final BillingService billing;
    public final PlatformApi api;
    public final Activity activity;
    public final AccountSession session;

    public PlatformTestSupport() throws Exception {
        pay = new PayTestSupport();
        billing = pay.billing;
        activity = pay.activity;
        api = new PlatformApi(pay.server);
        api.registerApp("app-key", "app-secret");
        DebugConfig.BASE_URL = api.baseUrl();
        // Both singletons are cleared before getInstance, so the session and plugins are built
        // anew and nothing carries over from an earlier test.
        reset(AccountSession.class, "instance");
        reset(PluginManager.class, "instance");
        session = AccountSession.getInstance(activity);
        session.put("consumer_key", "app-key");
        session.put("consumer_secret", "app-secret");
        session.put("channel_id", "7");
        session.put("udid", "U1");
        session.put("nudid", "N1");
    }

    /**
     * Sets the named static field to null through reflection. The null receiver works only for
     * static fields, and a name that doesn't exist throws NoSuchFieldException.
     */
    public static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        PayTestSupport.await(condition);
    }

    public PluginManager plugins() {
        return PluginManager.getInstance(activity);
    }

    public void stop() {
        pay.stop();
    }

    /**
     * Keeps each answer as text: a Notifier's as "ok data" or "error code msg", a plugin result as
     * "CODE data", a payment as "pay code product", an init as "ok" or "failed code msg".
     */
    public static class Answers extends ArrayList<String> implements Notifier, PluginCallback, PayResultListener, InitListener {
        /**
         * Each callback is synchronized, so answers that arrive from other threads are added to
         * the list one at a time.
         */
        @Override
        public synchronized void onSuccess() {
            add("ok");
        }

        @Override
        public synchronized void onFailed(int code, String msg) {
            add("failed " + code + " " + msg);
        }

        @Override
        public synchronized void onHandlePluginResult(PluginResult2 result) {
            add(result.getCode() + " " + result.getData());
        }

        @Override
        public synchronized void onPayNotify(PayResult result) {
            add("pay " + result.code + " " + result.productId);
        }

        @Override
        public synchronized void onNotify(String data) {
            add("ok " + data);
        }

        @Override
        public synchronized void onError(int code, String msg) {
            add("error " + code + " " + msg);
        }

        /**
         * Waits until at least n answers are kept. It removes nothing, so callers must clear or
         * remove what they have read, as setUp does with answers.clear() after the init answer.
         */
        public void await(final int n) throws Exception {
            PlatformTestSupport.await(() -> size() >= n);
        }
    }
}
