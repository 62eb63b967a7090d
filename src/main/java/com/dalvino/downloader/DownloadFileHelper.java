/*
 * Holds download settings and storage helpers. A singleton carries fixed tuning values: check
 * interval, thread count, buffer size and a resume flag. Static methods choose the download
 * folder, keep the last path and directory in private SharedPreferences, read disk space through
 * StatFs and look up a saved file by URL in DownloadDatabase. appContext must be set before the
 * preference methods run, and before getDefaultDir runs with an empty basePath, because those
 * methods use it directly.
 */
package com.dalvino.downloader;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.dalvino.downloader.storage.DownloadDatabase;
import com.dalvino.downloader.entities.DownloadEntry;

import java.io.File;
import java.io.IOException;

public class DownloadFileHelper {

    private static DownloadFileHelper instance;

    /**
     * An empty value means unset, and getDefaultDir then falls back to the app's files dir.
     */
    private static String basePath = "";

    public static Context appContext;

    public static void setBasePath(String basePath) {
        DownloadFileHelper.basePath = basePath;
    }

    public static DownloadFileHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadFileHelper.class) {
                instance = new DownloadFileHelper();
            }
        }
        return instance;
    }

    public static String getBasePath() {
        return basePath;
    }

    private static final String PREFS = "download_file_helper";

    private long checkInterval = 500;
    private int threadCount = 1;
    private int bufferSize = 500;
    private boolean resumeEnabled = true;

    private DownloadFileHelper() {
    }

    /** Least time in ms between two DownloadManager operations. */
    public long getCheckInterval() {
        return checkInterval;
    }

    /** Download folder used when no storage passes the checks: basePath, else the app's files dir. */
    public static String getDefaultDir() {
        if (!TextUtils.isEmpty(basePath)) {
            return basePath;
        }
        // Creates files/download on first use; the path is returned whether or not mkdirs
        // succeeds.
        File dir = new File(appContext.getFilesDir(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The last path saved, else the default folder. */
    public static String getDefaultPath() {
        // The empty-string default covers a missing key, and a stored empty path falls back in the
        // same way.
        String path = prefs().getString("path", "");
        return TextUtils.isEmpty(path) ? getDefaultDir() : path;
    }

    public static String getSavedDir() {
        return prefs().getString("dir", "");
    }

    public static void savePath(String path) {
        prefs().edit().putString("path", path).apply();
    }

    public static void saveDirectory(String dir) {
        prefs().edit().putString("dir", dir).apply();
    }

    private static android.content.SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public boolean isResumeEnabled() {
        return resumeEnabled;
    }

    /**
     * Returns {total, available} in bytes, each a block count times the block size; for example,
     * 1000 blocks of 4096 bytes gives 4096000. Any exception, such as from a missing path, leaves
     * both values at 0.
     */
    public static long[] getSpaceInfo(String path) {
        long[] size = new long[]{0, 0};
        try {
            File file = new File(path);
            StatFs statFs = new StatFs(file.getAbsolutePath());
            long blockSize = statFs.getBlockSize();
            long totalSize = statFs.getBlockCount();
            long availableSize = statFs.getAvailableBlocks();
            size[0] = totalSize * blockSize;     // 总存储空间
            size[1] = availableSize * blockSize; // 可用存储空间
        } catch (Exception e) {
        }
        return size;
    }

    public static long getFreeSpace(String path) {
        try {
            StatFs statFs = new StatFs(path);
            long blockSize2 = statFs.getBlockSize();
            long availableSize2 = statFs.getAvailableBlocks();
            // The result is in whole megabytes, rounded down: 300 free blocks of 4096 bytes is
            // 1228800 bytes, and dividing by 1024 twice gives 1.
            return availableSize2 * blockSize2 / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null while appContext is unset.
     */
    public static String getCachePath() {
        if (appContext != null) {
            File cacheDir = appContext.getCacheDir();
            if (cacheDir != null) {
                return cacheDir.getAbsolutePath();
            }
        }
        return null;
    }


    /**
     * Uses the given context, or appContext when it is null. Returns null when no entry matches
     * the URL or the entry has an empty file path.
     */
    public File getDownloadFile(String url, Context context) {
        DownloadEntry entry = DownloadDatabase.getInstance(context == null ? appContext : context).queryByUrl(url);
        if (entry != null && !TextUtils.isEmpty(entry.filePath)) {
            return new File(entry.filePath);
        }
        return null;
    }


    /**
     * 更改文件夹权限
     */
    public static void makeWorldWritable(String path) {
        try {
            // The path is added to the command without quoting; exec returns without waiting for
            // the chmod process to finish.
            String command = "chmod 777 " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
