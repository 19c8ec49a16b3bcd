/*
 * Cache entry that pairs an APK path with the class loader DexPluginLoader created for it.
 */
package com.ixlavik.lib.dyload;

public class LoadedPlugin {
    public String path;
    public ClassLoader classLoader;
}
