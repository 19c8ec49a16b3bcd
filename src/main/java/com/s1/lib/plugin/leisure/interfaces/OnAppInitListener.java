/*
 * A single hook with no arguments that a plugin implements for app initialisation.
 */
package com.s1.lib.plugin.leisure.interfaces;

public interface OnAppInitListener {
    void onAppInit();
}
