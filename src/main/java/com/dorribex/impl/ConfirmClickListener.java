package com.dorribex.impl;

/**
 * The update notice's OK: checks for the new version and updates to it.
 */
final class ConfirmClickListener extends ThrottledClickListener {
    final DskyPlugin plugin;

    ConfirmClickListener(DskyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    void performAction() {
        new UpdateHelper(plugin).checkUpdate(new UpdateManager(plugin));
    }
}
