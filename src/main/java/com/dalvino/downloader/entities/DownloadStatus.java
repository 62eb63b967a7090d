package com.dalvino.downloader.entities;

/**
 * 下载状态
 */
public enum DownloadStatus {
    /**
     * OrmLite stores these by name in DownloadEntry.status, so renaming a constant breaks rows
     * already saved.
     */
    idle, // now in idle
    waiting,//排队中
    connecting, // 链接中
    downloading, //下载中
    paused,
    pauseding,
    resumed,// now is resumed
    cancelled,// now is canceled
    completed,// completed
    error
}
