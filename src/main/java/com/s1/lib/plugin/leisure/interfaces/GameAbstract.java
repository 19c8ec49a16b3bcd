/*
 * Default game plugin. The page display, exit, more games, game data save and download, and
 * feedback methods do nothing and never call back, and the sound, operator version and more games
 * checks all return false.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

public abstract class GameAbstract extends Plugin implements GameInterface {


    @Override
    public void showFeedbackPage() {
    }

    @Override
    public void showAboutPage() {
    }

    @Override
    public void showGuidePage() {
    }

    /**
     * A caller waiting on this exit callback gets no reply unless a subclass overrides the method.
     */
    @Override
    public void showExit(Activity a, PluginCallback callback) {
    }

    @Override
    public boolean isSoundEnabled() {
        return false;
    }

    @Override
    public boolean isOperaterVersion() {
        return false;
    }

    @Override
    public boolean isMoreGameEnabled() {
        return false;
    }

    @Override
    public void showMoreGames() {
    }

    @Override
    public void saveGameData(String key, byte[] data, PluginCallback callback) {
    }

    @Override
    public void downloadGameData(String key, PluginCallback plugin_) {
    }

    @Override
    public void postFeedback(String title, String content, PluginCallback plugin_) {

    }
}
