package com.app.ffcs.manager;

import android.content.Context;

import com.app.ffcs.utils.FileUtils;

/**
 * Owns the folder where played videos are cached.
 */
public class VideoCacheManager {
    private static VideoCacheManager instance;

    private VideoCacheManager() {
    }

    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    /** Creates the video cache folder under the app's external files folder. */
    public void init(Context context) {
        FileUtils.getExtFile(context, "video-cache");
    }
}
