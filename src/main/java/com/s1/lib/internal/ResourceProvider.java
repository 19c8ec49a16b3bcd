package com.s1.lib.internal;

/**
 * A plugin that serves its own strings.
 */
public interface ResourceProvider {
    String getString(String name);

    ResourceManager getResourceManager();
}
