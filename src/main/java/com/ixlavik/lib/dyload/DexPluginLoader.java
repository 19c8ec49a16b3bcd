/*
 * Loads plugin APKs with one DexClassLoader per path and caches them in a process-wide singleton,
 * so a path is loaded only once. Optimised dex goes to the app's private "dex" directory, and the
 * host class loader is each loader's parent. findLoadedClass looks for a class name in every
 * cached loader through findPluginClass. It returns null when no instance exists yet or no loader
 * has the class.
 */
package com.ixlavik.lib.dyload;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.HashMap;

/**
 * 加载 files/plugin 下的插件 apk；插件类名记录在 apk 的 versionName 中
 */
public class DexPluginLoader {
    private static DexPluginLoader instance;
    private final Context context;
    private final HashMap<String, LoadedPlugin> loaded = new HashMap<String, LoadedPlugin>();

    private DexPluginLoader(Context context) {
        // Keeping the application context means the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DexPluginLoader getInstance(Context context) {
        if (instance == null) {
            instance = new DexPluginLoader(context);
        }
        return instance;
    }

    public synchronized LoadedPlugin load(String apkPath) {
        LoadedPlugin plugin = loaded.get(apkPath);
        if (plugin == null) {
            // getDir creates the directory when it is missing.
            File out = context.getDir("dex", Context.MODE_PRIVATE);
            plugin = new LoadedPlugin();
            plugin.path = apkPath;
            // DexClassLoader asks its parent first, so a class that also exists in the host app
            // resolves to the host's copy.
            plugin.classLoader = new DexClassLoader(apkPath, out.getAbsolutePath(), null, context.getClassLoader());
            loaded.put(apkPath, plugin);
        }
        return plugin;
    }

    /** 已载入的插件 apk 中的类（PluginManager 用它创建动态插件），找不到时为 null */
    public static Class findLoadedClass(String className) {
        DexPluginLoader loader = instance;
        if (loader != null) {
            // Locking the same monitor as load keeps the map from changing during iteration.
            synchronized (loader) {
                // HashMap order is unspecified, so when two plugins define the same class, which
                // one is returned is not fixed.
                for (LoadedPlugin plugin : loader.loaded.values()) {
                    Class klass = findPluginClass(plugin.classLoader, className);
                    if (klass != null) {
                        return klass;
                    }
                }
            }
        }
        return null;
    }

    public static Class findPluginClass(ClassLoader loader, String className) {
        if (loader == null || className == null) {
            return null;
        }
        try {
            return loader.loadClass(className);
        } catch (Throwable e) {
            return null;
        }
    }
}
