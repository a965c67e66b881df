// Stand-in for DKVideoPlayer's log helper L.
package com.dueeeke.videoplayer.util;

import android.util.Log;

/**
 * Debug log of the player, under one tag.
 */
public class L {
    private static final String TAG = "DKPlayer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
