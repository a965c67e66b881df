/*
 * Static one-line getters for the app version, brand and model, Android release and ANDROID_ID,
 * each read directly from AppUtils, Build or Settings.Secure.
 */
package com.app.ffcs.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts for the log header.
 */
public class RxDeviceUtils {

    public static String getAppVersionName(Context context) {
        return AppUtils.getAppVersionName(context);
    }

    public static String getBuildBrandModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * On recent Android releases this value differs per app signing key and per user.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
