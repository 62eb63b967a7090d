package com.dalvino.downloader;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import com.dalvino.downloader.data.DownloadDatabase;
import com.dalvino.downloader.entities.DownloadEntry;

import java.io.File;
import java.io.IOException;

public class DownloaderConfig {

    private static DownloaderConfig instance;

    private static String basePath = "";

    public static Context appContext;

    public static void setBasePath(String basePath) {
        DownloaderConfig.basePath = basePath;
    }

    public static DownloaderConfig getInstance() {
        if (instance == null) {
            synchronized (DownloaderConfig.class) {
                instance = new DownloaderConfig();
            }
        }
        return instance;
    }

    public static String getBasePath() {
        return basePath;
    }

    private int threadCount = 1;
    private int bufferSize = 500;
    private boolean resumeEnabled = true;

    private DownloaderConfig() {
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

    public static long[] getStorageBytes(String path) {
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

    public static long getAvailableSpaceMb(String path) {
        try {
            StatFs statFs = new StatFs(path);
            long blockSize2 = statFs.getBlockSize();
            long availableSize2 = statFs.getAvailableBlocks();
            return availableSize2 * blockSize2 / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getCacheDirPath() {
        if (appContext != null) {
            File cacheDir = appContext.getCacheDir();
            if (cacheDir != null) {
                return cacheDir.getAbsolutePath();
            }
        }
        return null;
    }


    public File getDownloadFile(String url, Context context) {
        DownloadEntry entry = DownloadDatabase.getInstance(context == null ? appContext : context).getEntry(url);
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
            String command = "chmod 777 " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
