/*
 * Contract of a game plugin: feedback, about, guide and more-games pages, an exit dialog, sound
 * and operator-version flags, feedback posting, and saving or downloading game data by key.
 * GameExitCallback turns the exit dialog's PluginResult2 into onConfirmExit or onCancelExit.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.PluginInterface;

public interface GameInterface extends PluginInterface {
    void showFeedbackPage();

    void showAboutPage();

    void showGuidePage();

    void showExit(Activity a, PluginCallback callback);

    boolean isSoundEnabled();

    boolean isOperaterVersion();

    boolean isMoreGameEnabled();

    void showMoreGames();

    void saveGameData(String key, byte[] data, PluginCallback callback);

    void downloadGameData(String key, PluginCallback callback);

    void postFeedback(String title, String content, PluginCallback callback);

    /**
     * The exit dialog's answer: OK (data: the activity) confirms, anything else cancels.
     */
    abstract class GameExitCallback implements PluginCallback {
        @Override
        public void onHandlePluginResult(PluginResult2 result) {
            // The activity is passed only when the data is one; any other data, or none, gives
            // null to either method.
            Activity activity = result.getData() instanceof Activity ? (Activity) result.getData() : null;
            if (result.getCode() == PluginResult2.PluginResultCode.OK) {
                onConfirmExit(activity);
            } else {
                onCancelExit(activity);
            }
        }

        public abstract void onConfirmExit(Activity activity);

        public abstract void onCancelExit(Activity activity);
    }
}
