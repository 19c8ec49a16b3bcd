package com.s1.lib.plugin;

import android.content.Context;
import android.util.Log;

import com.s1.lib.internal.AccountSession;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds plugins by name through the plugin list in the assets (PLUGIN_LIST, one "name=class" a
 * line, '#' starts a comment). A plugin is created on first request, once: through its static
 * getInstance() when its constructor is private, else through its no-arg constructor; then it
 * gets onInitialize(context) and the same instance is handed out after.
 */
public final class PluginManager {
    public static final String PLUGIN_LIST = "s1/plugins.txt";
    private static final String TAG = "PluginManager";
    private static PluginManager instance;

    private Context context;
    private final Map<String, PluginInfo> infos = new LinkedHashMap<String, PluginInfo>();
    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
    private boolean listRead;

    private PluginManager() {
    }

    /**
     * The one manager. The first non-null context is kept (its application context); with null,
     * the session's context is used.
     */
    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager();
        }
        if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    private Context context() {
        if (context == null) {
            context = AccountSession.getInstance().getContext();
        }
        return context;
    }

    private void readList() {
        if (listRead || context() == null) {
            return;
        }
        listRead = true;
        try {
            readList(new InputStreamReader(context.getAssets().open(PLUGIN_LIST), "UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "no plugin list " + PLUGIN_LIST, e);
        }
    }

    synchronized void readList(Reader list) throws IOException {
        BufferedReader reader = new BufferedReader(list);
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq <= 0) {
                continue;
            }
            String name = line.substring(0, eq).trim();
            infos.put(name, new PluginInfo(name, line.substring(eq + 1).trim()));
        }
        reader.close();
    }

    public synchronized PluginInfo getPluginInfo(String name) {
        readList();
        return infos.get(name);
    }

    /**
     * The plugin of that name, created and initialized on the first call; null when the list has
     * no such name or its class can't be loaded.
     */
    public synchronized Plugin getPlugin(String name) {
        Plugin plugin = plugins.get(name);
        if (plugin != null) {
            return plugin;
        }
        PluginInfo info = getPluginInfo(name);
        if (info == null) {
            Log.e(TAG, "no plugin named " + name);
            return null;
        }
        try {
            plugin = create(Class.forName(info.className));
        } catch (Throwable e) {
            Log.e(TAG, "can't load plugin " + name + " (" + info.className + ")", e);
            return null;
        }
        plugins.put(name, plugin);
        plugin.initialize(context());
        return plugin;
    }

    private static Plugin create(Class<?> c) throws Exception {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            if (!Modifier.isPrivate(constructor.getModifiers())) {
                constructor.setAccessible(true);
                return (Plugin) constructor.newInstance();
            }
        } catch (NoSuchMethodException e) {
            // no no-arg constructor: a singleton
        }
        Method getInstance = c.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        return (Plugin) getInstance.invoke(null);
    }

    public Plugin loadPlugin(String name) {
        return getPlugin(name);
    }

    /**
     * Every listed plugin that is of that type (an interface, or a class), loading them as needed.
     */
    public synchronized List<PluginInterface> getPlugins(Class<?> type) {
        readList();
        List<PluginInterface> found = new ArrayList<PluginInterface>();
        for (String name : new ArrayList<String>(infos.keySet())) {
            Plugin plugin = getPlugin(name);
            if (plugin != null && type.isInstance(plugin)) {
                found.add(plugin);
            }
        }
        return found;
    }
}
