/*
 * Reads the package manager, telephony and connectivity services for app, SIM and network facts
 * used to decide whether carrier billing or a network request can work. Package lookups catch
 * failures and return "" or false. The telephony and connectivity helpers treat a missing service
 * as no card or no network.
 */
package com.ixlavik.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 设备、SIM 卡与应用信息
 */
public class SimCardUtil {
    public static String getGameName(Context context) {
        // loadLabel returns a CharSequence, and String.valueOf turns it into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getGameVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // A failed lookup gives "", so callers cannot tell it from an empty version name.
            return "";
        }
    }

    /** 1 移动，2 联通，3 电信，0 无卡或其他 */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service or a null operator code gives 0 before any matching.
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return 0;
        }
        // Codes are compared exactly, so any code not listed here falls through to 0.
        if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
            return 1;
        }
        if (op.equals("46001") || op.equals("46006")) {
            return 2;
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return 3;
        }
        return 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any exception, including one for an unknown package, gives false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** 运营商计费可用：SIM 卡就绪且是已知运营商 */
    public static boolean isPayAvailable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both checks must pass, so a ready SIM from an unlisted operator still gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY && getOperatorType(context) != 0;
    }

    /** 有 SIM 卡（卡状态不是"无卡"或"未知"） */
    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm == null ? TelephonyManager.SIM_STATE_ABSENT : tm.getSimState();
        // States such as PIN required or not ready count as having a card. A missing service
        // counts as absent.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel. For
        // example, 3 dip at density 1.5 is 4.5, and adding 0.5 gives 5 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
