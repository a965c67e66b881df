// Stand-in for the EZVIZ SDK's LocalInfo: where the SDK keeps its files.
package com.videogo.util;

import android.app.Application;

public class LocalInfo {
    private static final LocalInfo INSTANCE = new LocalInfo();

    public static LocalInfo getInstance() {
        return INSTANCE;
    }

    /** The app's files folder. */
    public String getFilePath() {
        return currentApplication().getFilesDir().getPath();
    }

    /** The running application: nothing hands this SDK a context. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
