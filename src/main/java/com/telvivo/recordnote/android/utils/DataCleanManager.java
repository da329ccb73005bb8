/*
 * Measures and empties directories for a cache-cleaning feature. Sizes are summed recursively from
 * file lengths and formatted from bytes into KB–TB text. Cleaning deletes everything under the app
 * cache dir and under any extra paths, but keeps those top directories themselves.
 */
package com.telvivo.recordnote.android.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

public class DataCleanManager {
    public static long getFolderSize(File file) {
        File[] files = file.listFiles();
        // listFiles is null for a plain file or an unreadable path. In that case the file's own
        // length is the size, and the recursion ends.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getFolderSize(f);
        }
        return size;
    }

    public static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // The input is in bytes and always shown as at least KB. Example: 1536000 becomes 1500 KB,
        // then 1500/1024 gives "1.46MB". 512 gives "0.5KB".
        double value = size / 1024;
        int i = 0;
        // Stops at TB even for larger values, so the index never passes the array.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new DecimalFormat("0.##").format(value) + units[i];
    }

    /**
     * Empties the app cache dir and the given dirs.
     */
    public static void cleanApplicationData(Context context, String... dirs) {
        deleteChildren(context.getCacheDir());
        for (String dir : dirs) {
            deleteChildren(new File(dir));
        }
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Contents go first so each directory is empty by the time delete() is called on
                // it. The dir passed in is left in place.
                deleteChildren(f);
                f.delete();
            }
        }
    }
}
