/*
 * Process-wide settings held in public static fields that other classes read and write directly,
 * plus helpers that fill them. init runs once per process: it picks a writable storage directory,
 * loads the language, loads saved switches from preferences and flags MagicBox devices by model
 * name. The tab helpers all search the shared mainTabs list, which initMainTabs seeds with nine
 * defaults when it is empty. Nothing here is synchronized.
 */
package com.dalvino.base.utils.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import base.utils.PackageUtils;
import base.utils.Logger;
import base.utils.StorageUtil;
import base.utils.SystemUtil;
import base.utils.TypeConvertUtil;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.bean.AvoidFilterAppResponse;
import com.dalvino.bean.MainTabDataResponse;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.ChannelChecker;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.ui.main.luckdraw.LuckDrawTipDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    public static String defaultTabIndexKey = "0";
    public static String defaultImageUrl = "http://pic.appstore.example/uploadsnew/20211125/619f5a3f928da.png";
    public static boolean isUpdating = false;
    public static String channelName = null;
    public static String appSource = "";
    public static String appFrom = "";
    public static String appBuildTag = "";
    public static String appExtra = "";
    public static String appKey = "";
    public static boolean isLoggedIn = false;
    public static String userName = "";
    /**
     * Path ending in "/", or null until initStorageDir runs; once set it is not recomputed, and
     * the two storage query methods stop refreshing their flags.
     */
    private static String storageDir = null;
    /**
     * Cleared by init after the switches load, so later init calls do nothing.
     */
    private static boolean isFirstInit = true;
    private static boolean isExternalStorageMounted = false;
    private static boolean isCacheStorageReady = false;
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;

    public static boolean isFeatureEnabled = true;
    public static boolean isShowingDialog = false;
    public static boolean autoUpdate = false;
    /**
     * Set false by init when the device model contains "magicbox", ignoring case.
     */
    public static boolean isNotMagicBox = true;
    public static boolean checkUpdate = true;
    public static boolean memoryCheck = true;
    public static boolean autoClear = false;
    public static boolean desktopTool = false;
    public static boolean mute=true;
    /** report the "init" statistics event on every clock tick (TimeChangeReceiver) */
    public static boolean timeTickReport = false;
    public static int lastTabId = 0;
    public static String appVersion;
    public static int language = 0;

    public static boolean isTestMode = false;
    public static boolean isFullScreen = false;
    public static String extraConfig;
    public static boolean isExtraEnabled;
    public static boolean isExtraShown;
    public static boolean isDefaultEnabled = true;
    public static String extraText = "";

    public static List<String> pkgNameBlackList = new ArrayList<>();
    public static List<String> pkgNameWhiteList = new ArrayList<>();
    public static ArrayList<String> installedAppPackages = new ArrayList<>();
    public static ArrayList<AvoidFilterAppResponse.AvoidFilterAppsData.AvoidFilterApp> avoidFilterApps = new ArrayList<>();
    public static ArrayList<AvoidFilterAppResponse.AvoidFilterAppsData.AvoidFilterApp> avoidFilterAppsCache = new ArrayList<>();
    public static ArrayList<String> pendingAppNames = new ArrayList<>();
    /** packages kept at the top of the app lists (saved as set_top_package_name_list); null until read */
    public static List<String> filterPackages;
    /** packages the app lists leave out */
    public static ArrayList<String> avoidPackages = new ArrayList<>();
    /** the last app detail address requested, with its parameters; reported as "detailurl" */
    public static String detailUrl;
    public static String userId;
    public static boolean isUpgradeForced;

    public static List<MainTabDataResponse.MainTabEntity.TabData> mainTabs = new ArrayList<>();


    /**
     * Picks storageDir once: the DBMarket folder on external storage when it is mounted and a
     * scratch file named "temp" can be created and deleted there, otherwise the app's cache
     * directory. If a file named "temp" already exists, createNewFile returns false and the cache
     * directory is chosen. An exception from the storage state query is swallowed and counts as
     * unmounted.
     */
    public static void initStorageDir(Context context) {
        if (storageDir == null) {
            try {
                if (!TextUtils.isEmpty(Environment.getExternalStorageState())) {
                    isExternalStorageMounted = Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED);
                }
            } catch (Exception e) {
            }
            if (isExternalStorageMounted) {
                storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/DBMarket/";
                final File imgDir = new File(storageDir);
                if (!imgDir.exists()) {
                    //新建目录失败，选择内部目录
                    if (!imgDir.mkdirs()) {
                        storageDir = context.getCacheDir().toString() + "/";

                    } else {
                        // 如果创建目录成功，测试目录是否可读写
                        try {
                            final File f = new File(storageDir, "temp");

                            if (f.createNewFile()) {
                                f.delete();
                            } else {
                                // 选择内部目录
                                storageDir = context.getCacheDir().toString() + "/";
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            storageDir = context.getCacheDir().toString() + "/";
                        }
                    }
                } else {
                    // 如果目录存在，测试目录是否可读写
                    try {
                        final File f = new File(storageDir, "temp");

                        if (f.createNewFile()) {
                            f.delete();
                        } else {
                            // 选择内部目录
                            storageDir = context.getCacheDir().toString() + "/";
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        storageDir = context.getCacheDir().toString() + "/";
                    }
                }
            } else {
                // 内存卡不可用，使用内部存储目录
                storageDir = context.getCacheDir().toString() + "/";
            }
        }
    }

    /**
     * Initialises lazily with the application instance when storageDir is null or empty, then
     * recreates the directory if it was deleted since, so callers can write into it; a failed
     * mkdirs is not reported.
     */
    public static String getStorageDir() {
        if (TextUtils.isEmpty(storageDir)) {
            initStorageDir(DalsaRiaStoreApplication.getInstance());
        }
        if (!TextUtils.isEmpty(storageDir)) {
            File file = new File(storageDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return storageDir;
    }

    /**
     * Queries the storage state only while storageDir is unset; afterwards it returns the flag
     * initStorageDir left, even if storage is later removed.
     */
    public static boolean isExternalStorageMounted() {
        if (storageDir == null) {
            isExternalStorageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
        return isExternalStorageMounted;
    }

    /**
     * StorageUtil is asked only before storageDir is set; afterwards the last value computed here
     * is returned, or false if none was.
     */
    public static boolean isCacheStorageReady() {
        if (storageDir == null) {
            isCacheStorageReady = StorageUtil.isStorageReady();
        }
        return isCacheStorageReady;
    }

    /**
     * isFirstInit is cleared only after the storage, language and switch steps, so if one of them
     * throws, the next call repeats the whole setup.
     */
    public static void init(Context context) {
        if (isFirstInit) {
            initStorageDir(context);
            initLanguage();
            readPreferenceSwitches(context);
            isFirstInit = false;
            String deviceName = SystemUtil.getModel();
            Logger.error("test", "deviceName " + deviceName);
            if (!TextUtils.isEmpty(deviceName) && deviceName.toLowerCase().contains("magicbox")) {
                isNotMagicBox = false;
            }
        }
    }


    /**
     * Each switch is saved as a string; null means never saved, and the field keeps its current
     * value. Boolean.parseBoolean gives true only for "true" in any case, so any other saved text
     * turns the switch off.
     */
    private static void readPreferenceSwitches(Context applicationContext) {
        String autoUpate = SharePreferenceSaveHelper.getString2(applicationContext, "autoUpdate");
        if (autoUpate != null) {
            autoUpdate = Boolean.parseBoolean(autoUpate);
        }
        String muteString = SharePreferenceSaveHelper.getString2(applicationContext, "mute");
        if (muteString != null) {
            mute = Boolean.parseBoolean(muteString);
        }

        String checkUpdateString = SharePreferenceSaveHelper.getString2(applicationContext, "checkUpdate");
        // Here, and for memoryCheck, an empty string also counts as unsaved and falls back to a
        // channel-based default rather than the field's initial value.
        if (!TextUtils.isEmpty(checkUpdateString)) {
            checkUpdate = Boolean.parseBoolean(checkUpdateString);
        } else {
            checkUpdate = !ChannelChecker.getInstance().isRestrictedChannel();
        }

        String memoryCheckString = SharePreferenceSaveHelper.getString2(applicationContext, "memoryCheck");
        if (!TextUtils.isEmpty(memoryCheckString)) {
            memoryCheck = Boolean.parseBoolean(memoryCheckString);
        } else {
            // memoryCheck defaults to off only for the one channel named here.
            memoryCheck = !"renyiping".equals(PackageUtils.getChannel(applicationContext));
        }

        //后台清理
        String aClear = SharePreferenceSaveHelper.getString2(applicationContext, "autoClear");
        if (aClear != null) {
            autoClear = Boolean.parseBoolean(aClear);
        }
        //桌面工具
        String dTool = SharePreferenceSaveHelper.getString2(applicationContext, "desktopTool");
        if (dTool != null) {
            desktopTool = Boolean.parseBoolean(dTool);
        }


    }

    /**
     * Restores defaults in memory only: checkUpdate and language from the channel, the rest to
     * fixed values; memoryCheck is left as it is.
     */
    public static void resetSwitches() {
        checkUpdate = !ChannelChecker.getInstance().isRestrictedChannel();
        autoClear = false;
        autoUpdate = false;
        desktopTool = false;
        initLanguageByChannel();
        mute=true;
    }

    /**
     * A saved "lang" value wins and is parsed with a default of 0; with nothing saved, the channel
     * decides.
     */
    public static void initLanguage() {
        String lang = SharePreferenceSaveHelper.getString2(DalsaRiaStoreApplication.getInstance().getApplicationContext(), "lang");
        if (!TextUtils.isEmpty(lang))
            language = TypeConvertUtil.parseIntOrDefault(lang, 0);
        else {
            initLanguageByChannel();
        }
    }

    private static void initLanguageByChannel() {
        String channel = PackageUtils.getChannel(DalsaRiaStoreApplication.getInstance().getApplicationContext());
        Logger.error("lang init", "langInit channel " + channel);
        // Only the channel named here selects language 1; every other channel gets 0. getChannel
        // must not return null here.
        if (channel.equals("dingke")) language = 1;
        else {
            language = 0;
            Logger.error("lang init", "langInit channel " + channel);
        }

    }

    /**
     * Seeds nine built-in tabs only when the list is empty, so tabs already loaded are kept and
     * repeated calls add no duplicates.
     */
    public static void initMainTabs() {
        if (!ListUtils.isEmpty(AppConfig.mainTabs)) return;
        AppConfig.mainTabs.add(new MainTabDataResponse.MainTabEntity.TabData("1", "我的", 0));
        AppConfig.mainTabs.add(new MainTabDataResponse.MainTabEntity.TabData("2", "发现", 1));
        AppConfig.mainTabs.add(new MainTabDataResponse.MainTabEntity.TabData("3", "精品", 2));
        AppConfig.mainTabs.add(new MainTabDataResponse.MainTabEntity.TabData("4", "影音", 3));
        AppConfig.mainTabs.add(new MainTabDataResponse.MainTabEntity.TabData("5", "教育", 4));
        AppConfig.mainTabs.add(new MainTabDataResponse.MainTabEntity.TabData("6", "游戏", 5));
        AppConfig.mainTabs.add(new MainTabDataResponse.MainTabEntity.TabData("7", "应用", 6));
        AppConfig.mainTabs.add(new MainTabDataResponse.MainTabEntity.TabData("8", "管理", 7));
        AppConfig.mainTabs.add(new MainTabDataResponse.MainTabEntity.TabData("9", "福利社", 8));
    }

    /**
     * Returns the id after curId in list order, wrapping from the last tab to the first, or 0 when
     * curId is absent. Example: with tab ids 4, 5, 6, getNextTabId(6) is 4 and getNextTabId(9) is
     * 0.
     */
    public static int getNextTabId(int curId) {
        for (int i = 0; i < AppConfig.mainTabs.size(); i++) {
            if (AppConfig.mainTabs.get(i).getId() == curId) {
                if (i == AppConfig.mainTabs.size() - 1) {
                    return AppConfig.mainTabs.get(0).getId();
                }
                return AppConfig.mainTabs.get(i + 1).getId();
            }
        }
        return 0;
    }

    /**
     * Mirror of getNextTabId: with ids 4, 5, 6, getPrevTabId(4) is 6 and getPrevTabId(5) is 4; 0
     * when not found.
     */
    public static int getPrevTabId(int curId) {
        for (int i = 0; i < AppConfig.mainTabs.size(); i++) {
            if (AppConfig.mainTabs.get(i).getId() == curId) {
                if (i == 0) {
                    return AppConfig.mainTabs.get(AppConfig.mainTabs.size() - 1).getId();
                }
                return AppConfig.mainTabs.get(i - 1).getId();
            }
        }
        return 0;
    }

    public static MainTabDataResponse.MainTabEntity.TabData getTabById(int curId) {
        for (MainTabDataResponse.MainTabEntity.TabData data : mainTabs) {
            if (data.getId() == curId) {
                return data;
            }
        }
        return null;
    }

    /**
     * Returns -1 when absent; indexOf searches again and gives the first position holding an equal
     * element.
     */
    public static int getTabIndexById(int curId) {
        for (MainTabDataResponse.MainTabEntity.TabData data : mainTabs) {
            if (data.getId() == curId) {
                return mainTabs.indexOf(data);
            }
        }
        return -1;
    }

    /** The tab left of this one (wrapping): see getPrevTabId. */
    public static int getLeftTabId(int curId) {
        return getPrevTabId(curId);
    }

    /** The tab right of this one (wrapping): see getNextTabId. */
    public static int getRightTabId(int curId) {
        return getNextTabId(curId);
    }

    /** The tab's type (its style): see getTabTypeById. */
    public static int getTabStyle(int curId) {
        return getTabTypeById(curId);
    }

    public static int getTabTypeById(int curId) {
        for (MainTabDataResponse.MainTabEntity.TabData data : mainTabs) {
            if (data.getId() == curId) {
                return data.getType();
            }
        }
        return -1;
    }

    /**
     * Unlike the id lookups, a missing type gives 0, the first tab's index, so a miss looks like a
     * match on the first tab.
     */
    public static int getTabIndexByType(int type) {
        for (MainTabDataResponse.MainTabEntity.TabData data : mainTabs) {
            if (data.getType() == type) {
                return mainTabs.indexOf(data);
            }
        }
        return 0;
    }

    /**
     * Does nothing while a dialog is flagged as showing or no activity is current; otherwise
     * LuckDrawTipDialog gets the current activity to request and show its dialog.
     */
    public static void showMainDialog() {
        if (isShowingDialog) return;
        if (CurrentActivity.getInstance() == null) return;
        LuckDrawTipDialog.requestAndShow(CurrentActivity.getInstance());
    }


}
