/*
 * Reads facts about the running app from PackageManager, ActivityManager and the display metrics;
 * every method is static and works from the caller's Context.
 */
package com.app.ffcs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * App and screen facts.
 */
public class AppUtils {

    /**
     * Looks up the app's own package, which should always be installed while it runs, so
     * NameNotFoundException is rethrown unchecked instead of handled.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getAppVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /**
     * versionCode is deprecated in newer SDKs in favour of a long version code; this still returns
     * the int field.
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /**
     * The application meta-data value under metaKey, or "" when there is none.
     */
    public static String getChannel(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(metaKey) != null) {
                // String.valueOf turns non-string meta-data into text, e.g. an integer 3 in the
                // manifest gives "3".
                return String.valueOf(info.metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.e(e.getMessage());
        }
        // Also reached when the key is missing, its value is null, or the lookup fails.
        return "";
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when this app's process is the foreground one.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; that counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly like the package counts, so a separate process such as
            // "pkg:remote" never matches, and its importance must be exactly
            // IMPORTANCE_FOREGROUND.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
