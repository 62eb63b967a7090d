package com.dalvino.leanbackmodule.update;

import com.dalvino.downloader.entities.DownloadEntry;

/**
 * An app of the update list as the download part sees it: its id, package and version, the
 * download entry it has (null before any download), and a fresh entry to start one with.
 */
public abstract class BaseUpdateDownBean {
    public DownloadEntry downloadEntry;

    public abstract String getAppIdStr();

    public abstract DownloadEntry createEmptyDownloadEntity();

    public abstract void setCancelling(boolean cancelling);

    public abstract String getPackName();

    public abstract String getVersionName();

    public abstract String getVersionCode();
}
