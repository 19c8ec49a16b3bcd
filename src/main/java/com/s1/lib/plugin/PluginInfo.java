package com.s1.lib.plugin;

/**
 * One row of the plugin list: the name the code asks for and the class that serves it.
 */
public class PluginInfo {
    public final String name;
    public final String className;

    public PluginInfo(String name, String className) {
        this.name = name;
        this.className = className;
    }
}
