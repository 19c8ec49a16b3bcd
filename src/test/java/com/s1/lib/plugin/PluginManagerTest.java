/*
 * Exercises the plugin registry filled from a "name=class" list read by readList. The tests check
 * four behaviours: plugins are created lazily and only once per name, they are initialized with
 * the application context, they can be found by an interface they implement, and a singleton
 * plugin comes back as its own instance. Names whose class is missing or unknown give null. They
 * also cover reflective invoke of private and static methods. Because the manager lives in a
 * static field, freshManager clears it before each test so every test builds a new one.
 */
package com.s1.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    /**
     * Counts onInitialize calls and keeps the context it got, so tests can prove initialization
     * runs once. It implements OnLoginListener so a lookup by that interface should return it.
     */
    public static class CountingPlugin extends Plugin implements OnLoginListener {
        int initialized;
        Context initContext;

        @Override
        protected void onInitialize(Context context) {
            initialized++;
            initContext = context;
        }

        @Override
        public void onUserLoggedIn(android.app.Activity activity) {
        }

        /**
         * Private and never called directly; it exists only to be reached through invoke by name
         * with the exact (String, int) parameter list.
         */
        private String greet(String name, int times) {
            return name + times;
        }
    }

    /**
     * Has a private constructor and a static getInstance. The test expects the manager to hand
     * back this exact INSTANCE rather than a new object.
     */
    public static class SingletonPlugin extends Plugin {
        static final SingletonPlugin INSTANCE = new SingletonPlugin();

        private SingletonPlugin() {
        }

        public static SingletonPlugin getInstance() {
            return INSTANCE;
        }

        @Override
        protected void onInitialize(Context context) {
        }

        /**
         * Static, so invoke has to call it without relying on a receiver.
         */
        public static String CustomEvent(String a, String b, String c) {
            return a + b + c;
        }
    }

    @Before
    public void freshManager() throws Exception {
        // the manager is a process singleton; each test starts from a new one
        java.lang.reflect.Field f = PluginManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The field is static, so the receiver passed to set is null; the next getInstance then
        // creates a new manager.
        f.set(null, null);
    }

    private PluginManager manager() throws Exception {
        PluginManager manager = PluginManager.getInstance(RuntimeEnvironment.getApplication());
        // The list mixes a '#' comment row, spaces around '=' in the first row, none in the
        // second, and a row whose class does not exist. All of them must be tolerated for
        // "counting" and "single" to resolve.
        manager.readList(new StringReader("# test rows\ncounting = " + CountingPlugin.class.getName()
                + "\nsingle=" + SingletonPlugin.class.getName() + "\nmissing=com.example.NoSuchPlugin\n"));
        return manager;
    }

    @Test
    public void pluginIsCreatedOnceAndFoundByNameAndInterface() throws Exception {
        PluginManager manager = manager();
        Plugin first = manager.getPlugin("counting");
        assertSame(first, manager.getPlugin("counting"));
        // Still 1 after two getPlugin calls, which shows the second call is served from the
        // manager's cache instead of creating and initializing again.
        assertEquals(1, ((CountingPlugin) first).initialized);
        assertSame(RuntimeEnvironment.getApplication(), first.getApplicationContext());

        List<?> listeners = manager.getPlugins(OnLoginListener.class);
        assertTrue(listeners.contains(first));
        // SingletonPlugin does not implement OnLoginListener, so the interface lookup must leave
        // it out.
        assertFalse(listeners.contains(manager.getPlugin("single")));
        assertEquals(CountingPlugin.class.getName(), manager.getPluginInfo("counting").className);
    }

    @Test
    public void privateConstructorGoesThroughGetInstanceAndUnknownNamesGiveNull() throws Exception {
        PluginManager manager = manager();
        assertSame(SingletonPlugin.INSTANCE, manager.getPlugin("single"));
        // "missing" is listed but its class cannot be loaded; "nobody" is not listed at all. Both
        // give null rather than an exception.
        assertNull(manager.getPlugin("missing"));
        assertNull(manager.getPlugin("nobody"));
    }

    @Test
    public void invokeCallsMethodsByNameIncludingPrivateAndStatic() throws Exception {
        PluginManager manager = manager();
        Plugin counting = manager.getPlugin("counting");
        // The primitive int.class must match greet(String, int); the boxed 3 is passed as the int,
        // giving "a" + 3 = "a3".
        assertEquals("a3", counting.invoke("greet", new Class[]{String.class, int.class}, new Object[]{"a", 3}));
        assertEquals("xyz", manager.getPlugin("single").invoke("CustomEvent",
                new Class[]{String.class, String.class, String.class}, new Object[]{"x", "y", "z"}));
        // No greet takes a single String, so invoke answers null instead of throwing.
        assertNull(counting.invoke("greet", new Class[]{String.class}, new Object[]{"a"}));
    }
}
