/*
 * Keeps the list of plugin entries and creates one instance per entry name on first use, caching
 * it until the entry is replaced. Entries come from ixlavik/plugins.properties when the manager is
 * built, and from registerEntry later. getPlugin resolves the class through this library's class
 * loader and then through DexPluginLoader. It creates the plugin with a static getInstance or a
 * no-argument constructor, and calls initialize on BasePlugin instances with the stored context.
 * isInstalled and the getPlugins queries use the same lookup, so a query by type also creates
 * every installed plugin.
 */
package com.ixlavik.lib.plugin;

import android.content.Context;

import com.ixlavik.lib.dyload.DexPluginLoader;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.interfaces.BasePlugin;
import com.ixlavik.lib.plugin.interfaces.PluginInterface;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

/**
 * 插件管理器。插件名单来自 assets/ixlavik/plugins.properties（名字=类名），动态插件由
 * registerEntry 加入。插件在第一次取用时创建（有静态 getInstance() 的用它，否则用无参构造），
 * 然后 initialize。名单中有而类既不在本包、也不在已载入的插件 apk 中的插件视为未安装。
 */
public class PluginManager {
    private static PluginManager instance;
    private final Context context;
    /**
     * Keeps insertion order, so plugins are listed in the order their entries were added; keys
     * from the properties file arrive in no defined order.
     */
    private final LinkedHashMap<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
    /**
     * Created instances keyed by entry name; a name appears here only after creation has
     * succeeded.
     */
    private final HashMap<String, Object> plugins = new HashMap<String, Object>();

    private PluginManager(Context context) {
        this.context = context;
        Properties p = new Properties();
        try {
            // A missing or unreadable file is logged and leaves the list empty until registerEntry
            // adds entries.
            InputStream in = context.getAssets().open("ixlavik/plugins.properties");
            p.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (String name : p.stringPropertyNames()) {
            PluginEntry entry = new PluginEntry();
            entry.name = name;
            // Values are trimmed because properties files keep trailing spaces in values; every
            // entry from the file gets version 1.0.
            entry.className = p.getProperty(name).trim();
            entry.version = "1.0";
            entries.put(name, entry);
        }
    }

    public static synchronized PluginManager getInstance(Context context) {
        // A null context falls back to IxlavikCache's getApplicationContext().
        Context app = context != null ? context.getApplicationContext() : IxlavikCache.get().getApplicationContext();
        // A different non-null application context builds a new manager, which rereads the file
        // and drops created plugins and registered entries.
        if (instance == null || (app != null && instance.context != app)) {
            instance = new PluginManager(app);
        }
        return instance;
    }

    /** 加入或替换一项；替换时已创建的旧插件实例不再使用 */
    public synchronized void registerEntry(PluginEntry entry) {
        entries.put(entry.name, entry);
        // Removing the cached instance makes the next getPlugin build one from the new entry's
        // class.
        plugins.remove(entry.name);
    }

    public synchronized PluginEntry getEntry(String name) {
        return entries.get(name);
    }

    public synchronized PluginEntry findEntryByClassName(String className) {
        for (PluginEntry e : entries.values()) {
            if (e.className.equals(className)) {
                return e;
            }
        }
        return null;
    }

    private Class<?> loadClass(PluginEntry entry) {
        try {
            // Initializes the class through this library's loader. Any Throwable, including
            // NoClassDefFoundError, falls back to DexPluginLoader.findLoadedClass, and a null from
            // there means the plugin is not installed.
            return Class.forName(entry.className, true, PluginManager.class.getClassLoader());
        } catch (Throwable e) {
            return DexPluginLoader.findLoadedClass(entry.className);
        }
    }

    public synchronized boolean isInstalled(String name) {
        // A cached instance counts as installed without touching the class loaders.
        if (plugins.containsKey(name)) {
            return true;
        }
        PluginEntry entry = name == null ? null : entries.get(name);
        return entry != null && loadClass(entry) != null;
    }

    /** 取插件实例；未安装时抛出 IllegalStateException */
    public synchronized Object getPlugin(String name) {
        Object plugin = plugins.get(name);
        if (plugin != null) {
            return plugin;
        }
        PluginEntry entry = name == null ? null : entries.get(name);
        Class<?> klass = entry == null ? null : loadClass(entry);
        if (klass == null) {
            throw new IllegalStateException("plugin [" + name + "] is not installed");
        }
        try {
            try {
                // getDeclaredMethod finds only a no-parameter getInstance declared on the class
                // itself; an inherited one is not found, so the constructor path runs instead.
                Method getInstance = klass.getDeclaredMethod("getInstance");
                plugin = getInstance.invoke(null);
            } catch (NoSuchMethodException e) {
                Constructor<?> c = klass.getDeclaredConstructor();
                // setAccessible allows a private no-argument constructor to be used.
                c.setAccessible(true);
                plugin = c.newInstance();
            }
        } catch (Exception e) {
            // Creation failures are wrapped, so callers get IllegalStateException both for missing
            // plugins and for plugins that cannot be created.
            throw new IllegalStateException("plugin [" + name + "] can not be created", e);
        }
        // Cached before initialize runs, so a nested getPlugin for the same name during
        // onInitialize returns this instance instead of creating another one.
        plugins.put(name, plugin);
        if (plugin instanceof BasePlugin) {
            ((BasePlugin) plugin).initialize(context);
        }
        return plugin;
    }

    private List<Object> installedPlugins() {
        List<Object> list = new ArrayList<Object>();
        // Iterates over a copy of the names, because a plugin's onInitialize calling registerEntry
        // on this thread would otherwise change the map during iteration.
        for (String name : new ArrayList<String>(entries.keySet())) {
            if (isInstalled(name)) {
                list.add(getPlugin(name));
            }
        }
        return list;
    }

    public synchronized List<BasePlugin> getPlugins(Class<?> type) {
        List<BasePlugin> list = new ArrayList<BasePlugin>();
        for (Object p : installedPlugins()) {
            // Only BasePlugin instances of the requested type are returned; a plugin that
            // implements the type but does not extend BasePlugin is left out.
            if (p instanceof BasePlugin && type.isInstance(p)) {
                list.add((BasePlugin) p);
            }
        }
        return list;
    }

    public synchronized List<PluginInterface> getPluginsByInterface(Class<?> type) {
        List<PluginInterface> list = new ArrayList<PluginInterface>();
        for (Object p : installedPlugins()) {
            // Same filter as getPlugins, but checks PluginInterface instead of BasePlugin.
            if (p instanceof PluginInterface && type.isInstance(p)) {
                list.add((PluginInterface) p);
            }
        }
        return list;
    }
}
