package com.s1.lib.plugin.interfaces;

/**
 * Told of the downloads a service plugin runs.
 */
public interface DownloadListener {
    void onDownloadComplete(String url, String file);

    void onDownloadFailed(String url, String reason);
}
