// Stand-in for DKVideoPlayer's ProgressManagerImpl: keeps play positions per URL in memory.
package com.dueeeke.videoplayer.util;

import android.util.LruCache;

/**
 * The last position of each URL, shared by all instances for the life of the process, so a
 * VideoView given a new manager still resumes where the URL was left.
 */
public class ProgressManagerImpl {
    private static final LruCache<String, Long> sProgress = new LruCache<>(100);

    public void saveProgress(String url, long progress) {
        sProgress.put(url, progress);
    }

    public long getSavedProgress(String url) {
        Long progress = sProgress.get(url);
        return progress == null ? 0 : progress;
    }
}
