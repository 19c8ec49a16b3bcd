package com.s1.lib.plugin.interfaces;

/**
 * Told of the downloads a service plugin runs (a type only: nothing calls it yet).
 */
public interface DownloadListener {
}
