package com.app.ffcs.utils;

import android.os.Build;

/**
 * Which vendor ROM the device runs.
 */
public class RomUtil {

    /** True on Huawei's EMUI (Huawei and Honor devices). */
    public static boolean isEmui() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
