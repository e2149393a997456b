/*
 * Measures and empties the internal cache directory and, when external storage is mounted, the
 * external one; both operations walk the directory tree recursively.
 */
package com.norveren.teabusiness.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's caches (internal cache dir and, when mounted, the external one).
 */
public class DataCleanManager {

    /**
     * The total cache size in megabytes with one decimal, e.g. "0.0M" or "12.3M".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        // Bytes to megabytes with Locale.US so the decimal mark is a point: 12,900,000 bytes gives
        // 12.30..., shown as "12.3M".
        return String.format(Locale.US, "%.1fM", size / 1024.0 / 1024.0);
    }

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // The null check covers getExternalCacheDir returning no directory.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable directory, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied before they are deleted because File.delete fails on a
                // non-empty directory; the top directory itself is kept, and failed deletes are
                // ignored.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
