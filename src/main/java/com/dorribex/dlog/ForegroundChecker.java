/*
 * Reports whether this process is the one in the foreground. It finds its own pid among
 * ActivityManager's running app processes and checks that entry's importance. The answer is false
 * when there is no session context, no process list or no matching entry.
 */
package com.dorribex.dlog;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.s1.lib.internal.AccountSession;

import java.util.List;

/**
 * Whether the game's process is in the foreground (the user sees it).
 */
final class ForegroundChecker {
    private ForegroundChecker() {
    }

    static boolean isForeground() {
        Context context = AccountSession.getInstance().getContext();
        // Without a context there is no ActivityManager to ask, so the process counts as not in
        // the foreground.
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
