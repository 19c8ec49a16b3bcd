/*
 * There is one method per Android lifecycle event, and each takes the same objects the matching
 * Activity or Application callback receives, so a host can relay its own callbacks unchanged.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A plugin that follows the game's activity (the host forwards each event by name).
 */
public interface OnLifeCycleListener {
    void onApplicationCreate(Context context);

    void attachBaseContext(Context base);

    void onCreate(Activity activity, Bundle bundle);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * This method and onActivityResult carry no Activity, so an implementation that needs one must
     * keep it from an earlier call.
     */
    void onNewIntent(Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
