/*
 * Maps an app's package name and download id to a display status and a button label, and turns
 * download-button clicks into launch, start, pause, resume or install actions. getAppStatus
 * combines the installed and update checks with the stored download state. getAppStatusText and
 * doDownloadButtonOnClick both call it, so one status decides both the label shown and what a
 * click does. getAppStatus also changes data: it deletes download records that ended in error, or
 * whose completed file is missing or has the wrong size, and reports them as idle. Callers use one
 * shared instance, so the click throttle is shared too.
 */
package com.dalvino.Tool;

import android.text.TextUtils;

import base.device.AppManager;
import base.device.InstalledAppLoader;
import base.main.MainActivity;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.downloader.DownloadConfig;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.db.DBController;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;

import java.io.File;

/**
 * APP状态辅助类
 */
public class DownloadAppStatusUtils {

    /**
     * Combined app state. AppStatus_unknow, AppStatus_need_download, AppStatus_need_update and
     * AppStatus_installed come from the install and update checks, or from the lack of a download
     * record. The AppStatus_downloadTask_ values mirror the stored DownloadStatus.
     */
    public enum EnumAppStatus {
        AppStatus_unknow,
        AppStatus_need_download,
        AppStatus_need_update,
        AppStatus_installed,
        AppStatus_downloadTask_downloaded,
        AppStatus_downloadTask_pause,
        AppStatus_downloadTask_pauseing,
        AppStatus_downloadTask_resume,
        AppStatus_downloadTask_cancel,
        AppStatus_downloadTask_idle,
        AppStatus_downloadTask_error,
        AppStatus_downloadTask_wait,
        AppStatus_downloadTask_downloading,
        AppStatus_downloadTask_connecting,
    }

    /**
     * 更新
     */
    public final static String APP_STATUS_TEXT_UPDATE = "更新";
    /**
     * 运行
     */
    public final static String APP_STATUS_TEXT_INSTALLED = "运行";
    /**
     * 等待中
     */
    public final static String APP_STATUS_TEXT_WAIT = "等待中";
    /**
     * 下载
     */
    public final static String APP_STATUS_TEXT_IDLE = "下载";
    /**
     * 暂停
     */
    public final static String APP_STATUS_TEXT_PAUSE = "已暂停";
    /**
     * 正在暂停
     */
    public final static String APP_STATUS_TEXT_PAUSEING = "正在暂停";
    /**
     * 正在连接
     */
    public final static String APP_STATUS_TEXT_CONNECT = "正在连接";
    /**
     * 正在连接
     */
    public final static String APP_STATUS_TEXT_DOWNLOAD_0_PERCENT = "正在连接";
    /**
     * 正在下载
     */
    public final static String APP_STATUS_TEXT_DOWNLOADING = "下载中..";
    /**
     * 安装
     */
    public final static String APP_STATUS_TEXT_DOWNLOADED = "安装";

    public final static String APP_STATUS_TEXT_INSTALLING_PERCENT = "正在安装";

    /**
     * Created eagerly and shared, so lastOperateTime and the click throttle apply to every caller
     * that goes through getInstance.
     */
    private static final DownloadAppStatusUtils instance = new DownloadAppStatusUtils();

    public static DownloadAppStatusUtils getInstance() {
        return instance;
    }
    /**
     * Minimum gap in milliseconds between two clicks that doDownloadButtonOnClick accepts.
     */
    private final long VAILED_OPERATE_PERIOD = 350;
    /**
     * Time of the last accepted click. It starts at 0, so the first click is accepted.
     */
    private long lastOperateTime;

    /**
     * 根据包名检测app是否存在
     */
    public boolean isAppInstalled(String packName) {
        // A null name is reported as not installed without asking InstalledAppLoader. An empty
        // string is still passed on, unlike in the overloads below.
        return (packName != null) ? InstalledAppLoader.isPackageInstalled(packName) : false;
    }

    /**
     * 根据包名和versionname检测app是否存在
     */
    public boolean isAppInstalled(String packName, String versionname) {

        // Null or empty names give false. Otherwise installed means
        // InstalledAppLoader.isVersionMatch accepts versionname for the installed package.
        return (!TextUtils.isEmpty(packName)) ? InstalledAppLoader.isVersionMatch(packName, versionname) : false;
    }

    /**
     * 检查是否需要升级
     */
    public boolean isAppNeedUpdate(String packName) {
        // Null or empty names give false. Otherwise the answer comes only from the update list
        // kept by AppUpdateUtil.
        return (!TextUtils.isEmpty(packName)) ? AppUpdateUtil.getInstance().isNeedUpdate(packName) : false;
    }

    /**
     * 检查是否需要升级
     *
     * @param packName       包名
     * @param versionNameLoc 版本名
     */
    public boolean isAppNeedUpdate(String packName, String versionNameLoc) {
        // Two gates must pass: the package must be in AppUpdateUtil's update list, and below, the
        // local version must compare as newer than the installed one.
        if (TextUtils.isEmpty(packName) || !AppUpdateUtil.getInstance().isNeedUpdate(packName)) {
            return false;
        }
        String installedVersionName = InstalledAppLoader.getInstalledVersionName(packName);
        // Without both an installed version and a local version there is nothing to compare, so no
        // update is reported.
        if (TextUtils.isEmpty(installedVersionName) || TextUtils.isEmpty(versionNameLoc)) {
            return false;
        }
        // The local version is the first argument and the installed version the second.
        return AppUpdateUtil.getInstance().isAppNewVersion(versionNameLoc, installedVersionName);
    }

    public String getAppStatusText(String packageName, int downloadId, IAppStatusCallback callback) {
        return getAppStatusText(packageName, downloadId, null, callback);
    }

    /**
     * Decides isUpate first and then maps the status to an APP_STATUS_TEXT_ constant. For states
     * with no active download, isUpate turns the download label into the update label. A non-null
     * callback is told about completed and paused downloads. It also allows the package to be
     * added to the update list.
     */
    public String getAppStatusText(String packageName, int downloadId, String versionNameLoc, IAppStatusCallback callback) {
        boolean isUpate = false;
        // Without a local version, the update decision comes only from AppUpdateUtil's list.
        if (TextUtils.isEmpty(versionNameLoc)) {
            isUpate = isAppNeedUpdate(packageName);
        } else {
            // A non-empty result is treated as installed. An empty one falls back to the
            // update-list check below.
            String  versionName = InstalledAppLoader.getVersionName(MainActivity.getInstance(), packageName);
            if (!TextUtils.isEmpty(versionName)) { /*已安装 */
                /*需要升级*/
                isUpate = AppUpdateUtil.isAppNewVersion(versionName, versionNameLoc);
                // The package is added to the update list only when a callback is given, so calls
                // made just for the label leave the list unchanged.
                if (isUpate && callback != null) {/* 需要升级 */
                    LogUtil.d("加入更新列表，isUpate = " + isUpate);
                    AppUpdateUtil.getInstance().addUpdate(packageName);
                }
            } else {
                isUpate = isAppNeedUpdate(packageName);
            }
        }

        // The status overload is chosen the same way as in doDownloadButtonOnClick, so the label
        // and the click action agree.
        EnumAppStatus status = (TextUtils.isEmpty(versionNameLoc)) ? getAppStatus(packageName, downloadId) : getAppStatus(packageName, downloadId, versionNameLoc);
        String statusTextFinal = APP_STATUS_TEXT_IDLE;
        switch (status) {
            case AppStatus_unknow:
                statusTextFinal = APP_STATUS_TEXT_IDLE;
                break;
            case AppStatus_installed:
                statusTextFinal = APP_STATUS_TEXT_INSTALLED;
                if (!TextUtils.isEmpty(versionNameLoc)) {
                    // With a local version, the run label is kept only if that exact version is
                    // installed. Otherwise the install label is shown.
                    statusTextFinal = getInstance().isAppInstalled(packageName, versionNameLoc) ? APP_STATUS_TEXT_INSTALLED : APP_STATUS_TEXT_DOWNLOADED;
                }
                break;
            case AppStatus_need_update:
                statusTextFinal = APP_STATUS_TEXT_UPDATE;
                break;
            case AppStatus_need_download:
                // With no download record, isUpate alone picks between the update and download
                // labels.
                statusTextFinal = isUpate ? APP_STATUS_TEXT_UPDATE : APP_STATUS_TEXT_IDLE;
                break;
            case AppStatus_downloadTask_downloaded:
                // A completed download still shows the update label when isUpate holds. The
                // callback is told of completion either way.
                statusTextFinal = isUpate ? APP_STATUS_TEXT_UPDATE : APP_STATUS_TEXT_DOWNLOADED;
                if (callback != null) {
                    callback.onAppStatusInDownloadCompleted();
                }
                break;
            case AppStatus_downloadTask_pause:
                statusTextFinal = APP_STATUS_TEXT_PAUSE;
                if (callback != null) {
                    // The pause callback gets its byte counts from the live download entry. If no
                    // entry is found, the callback is skipped but the label stays
                    // APP_STATUS_TEXT_PAUSE.
                    DownloadEntry downloadEntry = getDownloadEntry(downloadId);
                    if (downloadEntry != null) {
                        callback.onAppStatusInDownloadPause(downloadEntry.currentLength, downloadEntry.totalLength);
                    }
                }
                break;
            case AppStatus_downloadTask_pauseing:
                statusTextFinal = APP_STATUS_TEXT_PAUSEING;
                break;
            // A resumed task and a downloading task both show the downloading label.
            case AppStatus_downloadTask_resume:
            case AppStatus_downloadTask_downloading:
                statusTextFinal = APP_STATUS_TEXT_DOWNLOADING;
                break;
            case AppStatus_downloadTask_wait:
                statusTextFinal = APP_STATUS_TEXT_WAIT;
                break;
            case AppStatus_downloadTask_cancel:
                statusTextFinal = isUpate ? APP_STATUS_TEXT_UPDATE : APP_STATUS_TEXT_IDLE;
                break;
            case AppStatus_downloadTask_idle:
                statusTextFinal = isUpate ? APP_STATUS_TEXT_UPDATE : APP_STATUS_TEXT_IDLE;
                break;
            case AppStatus_downloadTask_error:
                statusTextFinal = isUpate ? APP_STATUS_TEXT_UPDATE : APP_STATUS_TEXT_IDLE;
                break;
            case AppStatus_downloadTask_connecting:
                statusTextFinal = APP_STATUS_TEXT_CONNECT;
                break;
        }
        return statusTextFinal;
    }

    /**
     * A null package or an id of 0 gives AppStatus_unknow without any lookup. An installed app
     * with no pending update gives AppStatus_installed before the download store is read.
     * Otherwise the DownloadStatus stored for the id decides the result.
     */
    public EnumAppStatus getAppStatus(String packageName, int downloadId, String versionNameLoc) {

        EnumAppStatus statusFinal = EnumAppStatus.AppStatus_unknow;
        if (packageName == null || downloadId == 0) {
            return statusFinal;
        }
        // With versionNameLoc, installed means that exact version is installed. A different
        // installed version counts as not installed and falls through to the download record.
        boolean isInstalled = !TextUtils.isEmpty(versionNameLoc) ? isAppInstalled(packageName, versionNameLoc) : isAppInstalled(packageName);

        boolean isUpate = false;
        if (isInstalled) {
            // Updates are only checked for installed apps, so an app that is not installed never
            // yields need_update from this flag.
            isUpate = !TextUtils.isEmpty(versionNameLoc) ? isAppNeedUpdate(packageName, versionNameLoc) : isAppNeedUpdate(packageName);
        }
        LogUtil.d("installed = " + isInstalled + ",versionname = " + versionNameLoc + ",needUpate = " + isUpate);
        /**
         * 已安装
         */
        if (isInstalled && !isUpate) {
            statusFinal = EnumAppStatus.AppStatus_installed;
        } else {
            DownloadStatus curDownloadStatus = DBController.getInstance(MainActivity.getInstance()).findState(String.valueOf(downloadId));
            LogUtil.d("curDownloadStatus = " + curDownloadStatus);
            // 如果没有找到下载任务,则需要下载或升级
            if (curDownloadStatus == null) {
                // With no record, an app that is not installed gives need_download, and an
                // installed app with a pending update gives need_update.
                statusFinal = !isUpate ? EnumAppStatus.AppStatus_need_download : EnumAppStatus.AppStatus_need_update;
                return statusFinal;
            }
            switch (curDownloadStatus) {
                case resumed:
                    statusFinal = EnumAppStatus.AppStatus_downloadTask_resume;
                    break;
                case pauseding:
                    statusFinal = EnumAppStatus.AppStatus_downloadTask_pauseing;
                    break;
                case completed:
                    statusFinal = EnumAppStatus.AppStatus_downloadTask_downloaded;

                    // A completed record is kept only if its file exists with exactly totalLength
                    // bytes. For example, a 900-byte file against a totalLength of 1000 clears the
                    // record.
                    DownloadEntry downloadEntry = DownloadManager.getInstance(MainActivity.getInstance()).queryDownloadEntry(downloadId + "");
                    boolean isClear = true;
                    if (downloadEntry != null) {
                        File downloadFile = DownloadConfig.getConfig().getDownloadFile(downloadEntry.url, MainActivity.getInstance());
                        isClear = !downloadFile.exists() || downloadFile.length() != downloadEntry.totalLength;
                    }
                    if (isClear) { // 下载记录或apk文件丢失
                        // The stale record is deleted and the app is reported idle, so the button
                        // offers a new download rather than an install.
                        DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).deleteDownloadEntry(true, downloadId + "");
                        statusFinal = EnumAppStatus.AppStatus_downloadTask_idle;
                    }
                    break;
                case error:/* 如果出错,则删除任务并认为是 idle */
                    // An errored task is deleted the same way and reported as idle.
                    DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).deleteDownloadEntry(true, downloadId + "");
                    statusFinal = EnumAppStatus.AppStatus_downloadTask_idle;
                    break;
                case paused:
                    statusFinal = EnumAppStatus.AppStatus_downloadTask_pause;
                    break;
                case idle:
                    // An idle record on an installed app with a pending update is reported as
                    // need_update, so the label offers the update.
                    statusFinal = isUpate ? EnumAppStatus.AppStatus_need_update : EnumAppStatus.AppStatus_downloadTask_idle;
                    break;
                case waiting:
                    statusFinal = EnumAppStatus.AppStatus_downloadTask_wait;
                    break;
                case downloading:
                    statusFinal = EnumAppStatus.AppStatus_downloadTask_downloading;
                    break;
                case connecting:
                    statusFinal = EnumAppStatus.AppStatus_downloadTask_connecting;
                    break;
                case cancelled:
                    statusFinal= EnumAppStatus.AppStatus_downloadTask_cancel;
                    break;
            }
        }
        return statusFinal;
    }

    /**
     * Passing null makes the three-argument overload use the version-free install and update
     * checks.
     */
    public EnumAppStatus getAppStatus(String packageName, int downloadId) {
        return getAppStatus(packageName, downloadId, null);
    }

    /**
     * Passing null for the version gives the version-free status lookup and allows the downloading
     * case to pause.
     */
    public void doDownloadButtonOnClick(String packageName, int downloadId, IDownloadButtonClickCallback callback, boolean exec) {
        doDownloadButtonOnClick(packageName, downloadId, null, callback, exec);
    }

    /**
     * 供download button单击事件调用,具体操作由此函数实现,如下载/安装等
     *
     * @param packageName
     * @param downloadId
     * @param versionNameLoc
     * @param callback
     * @param exec           是否实际执行操作
     */
    public void doDownloadButtonOnClick(String packageName, int downloadId, String versionNameLoc, IDownloadButtonClickCallback callback, boolean exec) {
        // Clicks that come too soon after the last accepted one are dropped before any status
        // lookup, action or callback.
        if (!isOperateVailed()) {
            return;
        }
        // The status is worked out again at click time, so the action follows the current state
        // rather than the label last shown. Like getAppStatus, this can delete stale records.
        EnumAppStatus status = TextUtils.isEmpty(versionNameLoc) ? getAppStatus(packageName, downloadId) : getAppStatus(packageName, downloadId, versionNameLoc);
        switch (status) {
            case AppStatus_installed:
                // When exec is false, the action is only reported through the callback and not
                // carried out.
                if (exec) {
                    AppManager.launchApp(packageName);
                }
                if (callback != null) {
                    callback.OnDownloadButtonClicked(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_runApp);
                }
                break;
            case AppStatus_need_download:
            case AppStatus_need_update:
            case AppStatus_downloadTask_cancel:
            case AppStatus_downloadTask_idle:
            // No download is started here, even when exec is true. Only the callback is told
            // doStart.
            case AppStatus_unknow:
                if (callback != null) {
                    callback.OnDownloadButtonClicked(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doStart);
                }
                break;
            case AppStatus_downloadTask_wait:
                // A waiting task is paused, and the callback gets the doPuase action.
                if (exec) {
                    DownloadEntry downloadEntry = getDownloadEntry(downloadId);
                    if (downloadEntry != null) {
                        DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).pause(downloadEntry);
                    }
                }
                if (callback != null) {
                    callback.OnDownloadButtonClicked(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doPuase);
                }
                break;
            case AppStatus_downloadTask_pause:
                if (exec) {
                    DownloadEntry downloadEntry = getDownloadEntry(downloadId);
                    if (downloadEntry != null) {
                        DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).resume(downloadEntry);
                    }
                }
                if (callback != null) {
                    callback.OnDownloadButtonClicked(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doResume);
                }
                break;
            case AppStatus_downloadTask_resume:
                // A resumed task is treated like a running one and is paused.
                if (exec) {
                    DownloadEntry downloadEntry = getDownloadEntry(downloadId);
                    if (downloadEntry != null) {
                        DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).pause(downloadEntry);
                    }
                }
                if (callback != null) {
                    callback.OnDownloadButtonClicked(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doPuase);
                }
                break;
            case AppStatus_downloadTask_downloading:

                // When progress lies strictly between 99 and 100, the click does nothing: there is
                // no pause and no callback.
                DownloadEntry downloadEntry1 = getDownloadEntry(downloadId);
                // 即将下载完成时不允许暂停
                if (downloadEntry1 != null && downloadEntry1.progress > 99
                        && downloadEntry1.progress < 100) {

                    break;
                }

                // The pause runs only when no local version was given. With one, only the callback
                // hears of the pause action.
                if (exec && downloadEntry1 != null && TextUtils.isEmpty(versionNameLoc)) {
                    DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).pause(downloadEntry1);
                }
                if (callback != null) {
                    callback.OnDownloadButtonClicked(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doPuase);
                }
                break;
            case AppStatus_downloadTask_downloaded:
                if (exec) {
                    DownloadEntry downloadEntry = getDownloadEntry(downloadId);
                    if (downloadEntry != null) {
                        // Both branches pass false for onlyRunningapp, because the two-argument
                        // doInstallApk forwards false.
                        if (MainActivity.getInstance() instanceof NewDetailActivity) {
                            DownloadFileInstallHelper.doInstallApk(MainActivity.getInstance(), downloadEntry, false);
                        } else {
                            DownloadFileInstallHelper.doInstallApk(MainActivity.getInstance(), downloadEntry);
                        }
                    }
                }
                if (callback != null) {
                    callback.OnDownloadButtonClicked(IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doInstalling);
                }
                break;
        }
    }

    /**
     * Looks up the live entry by the id as a string. The result can be null, and each caller here
     * checks for that.
     */
    private DownloadEntry getDownloadEntry(int downloadId) {
        return DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).queryDownloadEntry(downloadId + "");
    }

    /**
     * 两次操作间隔过短时忽略本次操作
     */
    private boolean isOperateVailed() {
        // Example: an accepted click at 1000 ms, then one at 1200 ms is dropped (gap 200 < 350),
        // and one at 1400 ms is accepted (gap 400).
        long curOperateTime = System.currentTimeMillis();
        if ((curOperateTime - lastOperateTime) < VAILED_OPERATE_PERIOD) {
            return false;
        }
        // Only accepted clicks move the window, so rapid taps stay blocked until 350 ms after the
        // last accepted one.
        lastOperateTime = curOperateTime;
        return true;
    }

    /**
     * Receives the action picked for a click, even when exec is false. doDownloadButtonOnClick
     * never sends Action_downloadButton_onclick_doCancel.
     */
    public static interface IDownloadButtonClickCallback {
        public void OnDownloadButtonClicked(EnumDownloadButtonClickedAction action);

        public static enum EnumDownloadButtonClickedAction {
            Action_downloadButton_onclick_runApp,
            Action_downloadButton_onclick_doPuase,
            Action_downloadButton_onclick_doCancel,
            Action_downloadButton_onclick_doResume,
            Action_downloadButton_onclick_doInstalling,
            Action_downloadButton_onclick_doStart,
        }
    }

    /**
     * Hooks that getAppStatusText fires for completed and paused downloads. The lengths come from
     * the download entry.
     */
    public static interface IAppStatusCallback {
        public void onAppStatusInDownloadCompleted();

        public void onAppStatusInDownloadPause(int currentLength, int totalLength);
    }
}
