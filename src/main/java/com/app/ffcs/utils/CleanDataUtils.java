/*
 * Sums and clears the internal cache folder plus the external one when storage is mounted, leaving
 * recursion, deletion and size formatting to RxFileTool.
 */
package com.app.ffcs.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache folders (internal and external): their size and clearing them.
 */
public class CleanDataUtils {

    public static String getTotalCacheSize(Context context) {
        long size = RxFileTool.sizeOf(context.getCacheDir());
        File external = externalCacheDir(context);
        if (external != null) {
            size += RxFileTool.sizeOf(external);
        }
        return RxFileTool.formatSize(size);
    }

    public static void clearAllCache(Context context) {
        RxFileTool.deleteFile(context.getCacheDir().getPath());
        File external = externalCacheDir(context);
        if (external != null) {
            RxFileTool.deleteFile(external.getPath());
        }
    }

    /**
     * Null when external storage is not mounted, and getExternalCacheDir can itself return null,
     * so both callers check before use.
     */
    private static File externalCacheDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalCacheDir();
        }
        return null;
    }
}
