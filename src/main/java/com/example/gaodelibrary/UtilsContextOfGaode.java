/*
 * Holds the application context in a static field. Callers such as GaodeEntity's constructor get
 * null until init has run.
 */
package com.example.gaodelibrary;

import android.content.Context;

/**
 * 高德定位模块的上下文：应用启动时保存 Application，定位客户端用它创建。
 */
public class UtilsContextOfGaode {
    private static Context sContext;

    public static void init(Context context) {
        // Keeping the application context avoids holding a reference to an activity.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
