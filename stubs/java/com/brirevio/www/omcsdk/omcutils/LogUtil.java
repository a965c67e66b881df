// Stand-in for the OMC SDK's logger: android.util.Log.
package com.brirevio.www.omcsdk.omcutils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
