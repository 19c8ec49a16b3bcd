/*
 * Plain record of one plugin: its name, the class to load, a version and a description.
 */
package com.ixlavik.lib.plugin;

/**
 * 已安装插件名单中的一项
 */
public class PluginEntry {
    public String name;
    public String className;
    public String version;
    public String description;
}
