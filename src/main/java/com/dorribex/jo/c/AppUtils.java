/*
 * Two static helpers. One reads a stream fully into a string and closes it. The other decides
 * whether the calling process is the application's main process by finding its own pid in the
 * running-process list and comparing process names.
 */
package com.dorribex.jo.c;

import android.app.ActivityManager;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public final class AppUtils {
    public static String readStream(InputStream in) {
        InputStream inputStream = in;
        ByteArrayOutputStream output = null;
        try {
            byte[] buffer = new byte[1024];
            // The first read happens before the output buffer is created, so a failure there
            // returns an empty string without allocating it.
            int len =inputStream.read(buffer);
            output = new ByteArrayOutputStream(1024);
            // Any non-positive count ends the loop, so both end of stream (-1) and a zero-length
            // read stop it.
            while (len > 0) {
                output.write(buffer, 0, len);
                 len = inputStream.read(buffer);
            }
            // The bytes are decoded with the platform default charset.
            return output.toString();
        } catch (IOException e) {
            // Read errors are not reported. The caller gets the same empty string as for an empty
            // stream.
            return "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }
    public static boolean isMainProcess(Context context) {
        long myPid = android.os.Process.myPid();
        // If this pid is not found in the list, the process counts as the main one.
        boolean isMain = true;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> processInfoIterator = processList.iterator();

        while (processInfoIterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = processInfoIterator.next();
            if (processInfo.pid == myPid) {
                // The main process is the one whose name equals the process name in the
                // application's ApplicationInfo.
                isMain = processInfo.processName.equals(context.getApplicationInfo().processName);
                break;
            }
        }

        return isMain;
    }



}
