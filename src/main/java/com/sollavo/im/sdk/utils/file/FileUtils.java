/*
 * Path helpers over java.io.File that never throw on null: a null path reads as missing, with size
 * 0 and name "".
 */
package com.sollavo.im.sdk.utils.file;

import java.io.File;

public class FileUtils {

    public static boolean isExist(String path) {
        // isFile is false for directories as well as missing paths.
        return path != null && new File(path).isFile();
    }

    /** The extension without the dot, or "" when there is none. */
    public static String getSuffixFromPath(String path) {
        String name = getNameFromPath(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, so "a.tar.gz" gives "gz" and "notes." gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static long getFileSize(String path) {
        // File.length gives 0 for a file that does not exist.
        return path == null ? 0 : new File(path).length();
    }

    public static String getNameFromPath(String path) {
        return path == null ? "" : new File(path).getName();
    }
}
