/*
 * File helpers that delete files or whole directory trees while reporting the size of each deleted
 * entry, resolve a path, and test a name for the apk or dalsaria extension. deleteWithCallback
 * sends directories to the depth-first deleteRecursively and plain files to a single delete.
 * deleteFileAtPath and deleteFile are thin entry points that pass no callback.
 */
package com.dalvino.helper;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Called once for each entry actually deleted, with its size as read just before the delete.
     */
    public interface DeleteCallback {
        void onBytesDeleted(long size);
    }


    /**
     * Children are deleted first so that a directory is empty when its own delete runs; a null,
     * missing or non-directory argument does nothing.
     */
    public static void deleteRecursively(File dir, DeleteCallback callback) {
        if (null != dir) {
            if (dir.exists() && dir.isDirectory()) {
                File[] list = dir.listFiles();
                if (list != null && list.length > 0) {
                    for (File f : list) {
                        if (f == null) continue;

                        if (f.isDirectory()) {
                            // The recursive call already deletes the subdirectory itself, so the
                            // f.delete below returns false and that directory is reported once,
                            // not twice.
                            deleteRecursively(f, callback);
                        }
                        // The length is read before the delete, because a file that no longer
                        // exists reports 0.
                        long fileSize = f.length();
                        boolean deleted = f.delete();
                        if (deleted && null != callback) {
                            callback.onBytesDeleted(fileSize);
                        }
                    }
                }

                // This runs even when listFiles returned null; the delete then succeeds only if
                // the directory is already empty.
                long fileSize = dir.length();
                boolean deleted = dir.delete();
                if (deleted && null != callback) {
                    callback.onBytesDeleted(fileSize);
                }
            }
        }
    }

    /**
     * 删除文件或目录，删除成功时通过 callback 回调被删除的大小
     */
    public static void deleteWithCallback(File f, DeleteCallback callback) {
        // f must not be null; a file that does not exist is ignored silently.
        if (f.exists()) {
            if (f.isDirectory()) {
                deleteRecursively(f, callback);
            } else {
                if (null != callback) {
                    long fileSize = f.length();
                    boolean deleted = f.delete();
                    if (deleted) {
                        callback.onBytesDeleted(fileSize);
                    }
                } else {
                    // Without a callback the size is not read and the result of delete is ignored.
                    f.delete();
                }
            }
        }
    }

    public static void deleteFileAtPath(String fullPath) {
        if (null == fullPath) return;
        File f = new File(fullPath);
        deleteFile(f);
    }

    public static void deleteFile(File f) {
        deleteWithCallback(f, null);
    }

    public static String getCanonicalPathOrAbsolute(File f) {
        if (null == f) {
            return null;
        }

        String path;
        try {
            path = f.getCanonicalPath();
        } catch (IOException e) {
            // getCanonicalPath can fail with an I/O error while resolving the path;
            // getAbsolutePath needs no file system access and serves as the fallback.
            path = f.getAbsolutePath();
        }

        return path;
    }

    /**
     * 判断文件的后缀是否为apk或者dangbei
     */
    public static boolean isApkOrDalsariaFile(File file) {
        // file must not be null. A name ending in a dot has an empty extension and gives false.
        String fileName = file.getName();
        return isApkOrDalsariaName(fileName);
    }

    public static boolean isApkOrDalsariaName(String name) {
        boolean result = false;

        if (name != null && name.length() > 0) {
            try {
                // Only the text after the last dot counts, ignoring case. "x.APK" and "y.dalsaria"
                // give true; "a.apk.tmp" and a name without a dot give false.
                final int dotIndex = name.lastIndexOf(".");
                if (dotIndex != -1) {
                    String extension = name.substring(dotIndex + 1);
                    result = extension.equalsIgnoreCase("apk")
                            || extension.equalsIgnoreCase("dalsaria");
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

}
