/*
 * Tracks the app's activities on a shared static stack so they can be finished together or the
 * process ended, and queries the PackageManager for installed packages that have a launcher or
 * leanback-launcher entry. Each accepted package becomes a map of requested properties keyed by
 * strings such as "PackageName" or "Size". The synchronous getters collect these maps through a
 * PackageScanListener passed to scanPackages. loadAppInfosAsync instead parks maps in
 * pendingPackages, resolves each size through a stats observer or the APK file length, and calls
 * AppInfoCallback once nothing is left pending. Static helpers cover version lookups, channel
 * values, settings intents and APK archive info, and sizes seen along the way are cached for
 * getPackageSize.
 */
package base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.helper.PageTracker;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;

public class PackageUtils {
    /**
     * The stack is created on the first add, and add does not check for duplicates, so pushing the
     * same activity twice leaves two entries.
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * True only when the channel from getCurrentChannel appears in whitelistChannels, which holds
     * a single entry.
     */
    public static boolean isWhitelistChannel() {
        String channel = getCurrentChannel();
        if (whitelistChannels.contains(channel)) return true;
        return false;
    }

    public Activity getTopActivity() {
        Activity activity = null;
        try {
            // lastElement throws NoSuchElementException on an empty stack; the catch turns that
            // into a null return, the same result as a stack that was never created.
            if (activityStack != null) activity = activityStack.lastElement();
        } catch (NoSuchElementException e) {
        }
        return activity;
    }

    public void finishActivity(Activity activity) {
        if (null != activity) {
            // The activity leaves the stack even when it is already finishing; only the finish()
            // call is skipped in that case.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivities() {
        if (activityStack == null || activityStack.size() == 0) return;
        // Iterates by index with the size captured once; finish() does not touch the stack here,
        // so clear() afterwards empties it in a single step.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            Activity activity = activityStack.get(i);
            if (null != activity && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public void exitApp() {
        try {
            finishAllActivities();
            // The page tracker is released only after every activity is finished, then the process
            // kills itself; any exception along the way is only logged.
            PageTracker.getInstance().release();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }


    /**
     * Same teardown as exitApp without ending the process, so the app keeps running with an empty
     * activity stack.
     */
    public void releaseResources() {
        try {
            finishAllActivities();
            PageTracker.getInstance().release();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }


    /**
     * Cache for getChannel; once set to a non-empty value it is returned without reading the
     * channel again.
     */
    private static String channel;
    private static PackageUtils instance;
    /**
     * Static, so every instance shares one stack of tracked activities.
     */
    private static Stack<Activity> activityStack;
    private static List<String> whitelistChannels = new ArrayList(Arrays.asList("jmake"));
    /**
     * Size in bytes per package name, filled by buildAppInfo, putPackageInfo and onSizeResolved
     * and read by getPackageSize; the long-to-int casts keep only the low 32 bits for files over
     * about 2 GB.
     */
    private static HashMap<String, Integer> packageSizes = new HashMap<String, Integer>();

    /**
     * Package name to its partly built map while loadAppInfosAsync waits for that package's size;
     * the callback fires when this becomes empty.
     */
    private HashMap<String, HashMap<String, Object>> pendingPackages = new HashMap<String, HashMap<String, Object>>();
    /**
     * Maps whose size has arrived; sorted largest first before being handed to the callback.
     */
    private ArrayList<HashMap<String, Object>> sizedResults = new ArrayList<HashMap<String, Object>>();
    private AppInfoCallback callback;
    /**
     * Default exclusions that scanPackages applies only when its exceptions argument is null; the
     * initializer block below adds two fixed names.
     */
    private HashSet<String> excludedPackages = new HashSet<String>();

    {
        excludedPackages.add("com.coocaa.dalvino");
        excludedPackages.add("com.android.letv.browser");
    }

    /**
     * 返回推荐排除的包名。
     */
    public HashSet<String> getExcludedPackages() {
        // Returns the live set, so a caller that changes it changes what scanPackages excludes by
        // default.
        return excludedPackages;
    }

    public PackageUtils() {
    }


    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static PackageUtils getInstance() {
        if (instance == null) {
            synchronized (PackageUtils.class) {
                if (instance == null) {
                    instance = new PackageUtils();
                }
            }
        }
        return instance;
    }

    /**
     * @see PackageUtils#getAppInfos(Context, boolean, boolean, Set, Set, int)
     */
    public List getInstalledApps(Context context, final boolean userOnly) {
        // Icon, label, name and both version fields, with system apps included, the default
        // exclusions (null) and flags -1, which scanPackages turns into GET_UNINSTALLED_PACKAGES.
        HashSet<String> fields = new HashSet<String>();
        fields.add("loadIcon");
        fields.add("loadLabel");
        fields.add("PackageName");
        fields.add("VersionCode");
        fields.add("VersionName");

        return getAppInfos(context, userOnly, true, fields, null, -1);
    }

    /**
     * @see PackageUtils#getAppInfos(Context, boolean, boolean, Set, Set, int)
     */
    public List getAppList(Context context, final boolean userOnly) {
        // Same scan as getInstalledApps, but without the icon and version name and with the
        // isSystem flag added.
        HashSet<String> fields = new HashSet<String>();
        fields.add("loadLabel");
        fields.add("PackageName");
        fields.add("VersionCode");
        fields.add("isSystem");
        return getAppInfos(context, userOnly, true, fields, null, -1);
    }

    /**
     * Builds maps for the async path, and they reach the caller only through pendingPackages;
     * unless both PackageName and Size are requested, the async callback receives an empty list.
     */
    private void putPackageInfo(Context context, PackageInfo packageInfo, Set<String> propertyNames) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (propertyNames.contains("uid")) {
            map.put("uid", packageInfo.applicationInfo.uid);
        }
        if (propertyNames.contains("PackageName")) {
            String pn = packageInfo.packageName;
            map.put("PackageName", pn);
            // The map is registered before the remaining fields are put, and since the same object
            // is stored, those later fields still appear in the pending entry. A package name
            // already pending keeps its first map.
            boolean needLazyLoadSize = (!pendingPackages.containsKey(pn) && propertyNames.contains("Size"));
            // 当且仅当具有Size的时候才放到pendingPackages，等待sizeLoadCallback中封装完成后回调.
            if (needLazyLoadSize) {
                pendingPackages.put(pn, map);
            }

        }
        if (propertyNames.contains("loadLabel")) {
            map.put("loadLabel", packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
        }
        if (propertyNames.contains("VersionCode")) {
            map.put("VersionCode", packageInfo.versionCode);
        }
        if (propertyNames.contains("VersionName")) {
            map.put("VersionName", packageInfo.versionName);
        }
        if (propertyNames.contains("loadIcon")) {
            map.put("loadIcon", packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
        }
        // Here Size only feeds the packageSizes cache; the map's own "Size" entry is added later
        // by onSizeResolved as a Long.
        if (propertyNames.contains("Size")) {
            String apkLoc = packageInfo.applicationInfo.publicSourceDir;
            File apk = new File(apkLoc);
            int fileSize = (int) apk.length();
            packageSizes.put(packageInfo.packageName, fileSize);
        }
    }

    @SuppressLint("NewApi")
    private HashMap<String, Object> buildAppInfo(Context context, PackageInfo packageInfo, boolean isSystem, Set<String> propertyNames) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (propertyNames.contains("uid")) {
            map.put("uid", packageInfo.applicationInfo.uid);
        }
        if (propertyNames.contains("PackageName")) {
            map.put("PackageName", packageInfo.packageName);
        }

        if (propertyNames.contains("loadLabel")) {
            map.put("loadLabel", packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
        }
        if (propertyNames.contains("VersionCode")) {
            map.put("VersionCode", packageInfo.versionCode);
        }
        if (propertyNames.contains("VersionName")) {
            map.put("VersionName", packageInfo.versionName);
        }
        if (propertyNames.contains("isSystem")) {
            map.put("isSystem", isSystem);
        }
        if (propertyNames.contains("loadIcon")) {
            map.put("loadIcon", packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
        }
        if (propertyNames.contains("Size")) {
            String apkLoc = packageInfo.applicationInfo.publicSourceDir;
            File apk = new File(apkLoc);
            int fileSize = (int) apk.length();
            map.put("Size", fileSize);
            packageSizes.put(packageInfo.packageName, fileSize);
        }
        return map;
    }

    /**
     * On API 24 and below, calls the hidden getPackageSizeInfo by reflection with a
     * PackageSizeObserver, which reports through onGetStatsCompleted. Reflection failures and all
     * newer versions fall back to computeSizeFromFile, which resolves right away. The manager
     * comes from the application instance, not from context.
     */
    private void queryPackageSize(Context context, String pn) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            PackageManager pm = DalsaRiaStoreApplication.getInstance().getPackageManager();
            try {
                Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                PackageSizeObserver sizeLoadCallback = new PackageSizeObserver();
                getPackageSizeInfo.invoke(pm, pn, sizeLoadCallback);
            } catch (Exception e) {
                computeSizeFromFile(context, pn);
            }
        } else {
            computeSizeFromFile(context, pn);
        }
    }

    /**
     * Reports the total of code, data and cache sizes; 10,000,000 + 3,000,000 + 1,000,000 bytes
     * resolves as 14,000,000. Stats without a name or for a package no longer pending are ignored,
     * so each package resolves at most once per load, and the succeeded flag is not consulted.
     */
    class PackageSizeObserver extends IPackageStatsObserver.Stub {
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            if (pStats == null || TextUtils.isEmpty(pStats.packageName)
                    || !pendingPackages.containsKey(pStats.packageName)) return;
            String pn = pStats.packageName;
            long cacheSize = pStats.codeSize + pStats.dataSize + pStats.cacheSize;
            onSizeResolved(pn, cacheSize);
        }
    }

    private void computeSizeFromFile(Context context, String pn) {
        // If the package is gone, it resolves with size 0 so its name leaves pendingPackages.
        PackageInfo packageInfo = getPackageInfoOrNull(context, pn);
        if (packageInfo != null) {
            String apkLoc = packageInfo.applicationInfo.publicSourceDir;
            File apk = new File(apkLoc);
            int fileSize = (int) apk.length();
            onSizeResolved(pn, fileSize);
        } else {
            onSizeResolved(pn, 0);
        }
    }

    /**
     * Synchronized on the instance, the same lock scanPackages takes, so resolutions run one at a
     * time. Size is stored as a Long, which the comparator below requires, and a zero size is not
     * cached, so getPackageSize keeps any earlier value.
     */
    private synchronized void onSizeResolved(String pn, long sizeInBytes) {
        HashMap<String, Object> map = pendingPackages.get(pn);
        if (map != null) {
            map.put("Size", sizeInBytes);
            if (sizeInBytes != 0) {
                packageSizes.put(pn, (int) sizeInBytes);
            }
            // contains compares maps by content, so a map equal to one already collected is not
            // added twice.
            if (!sizedResults.contains(map)) sizedResults.add(map);
            pendingPackages.remove(pn);
            // Fires only when the last pending package resolves; if one size never arrives, the
            // callback never fires.
            boolean shouldCallback = (pendingPackages.isEmpty() && callback != null);
            if (shouldCallback && sizedResults.size() > 0) {
                // Compares map2 against map1, giving descending order: sizes 300, 1200 and 50 come
                // out as 1200, 300, 50.
                Collections.sort(sizedResults, new Comparator() {
                    @Override
                    public int compare(Object object1, Object object2) {
                        return compareMaps((HashMap) object1, (HashMap) object2);
                    }

                    public int compareMaps(HashMap map1, HashMap map2) {
                        return ((Long) map2.get("Size")).compareTo((Long) map1.get("Size"));
                    }
                });

                callback.onAppInfosLoaded(sizedResults);
            }
        }

    }

    /**
     * 获取关联的所有应用信息。
     */

    public ArrayList<HashMap<String, Object>> getAppInfos(final Context context, final boolean userOnly, final boolean includeSystem,
                                                          final Set<String> propertyNames, Set<String> exceptions, int flagsIncluded) {
        // scanPackages runs synchronously, so both lists are full before they are merged.
        // Non-system maps come first, then system maps; updated system apps count as system,
        // because scanPackages reports them that way.
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        final ArrayList<HashMap<String, Object>> appMaps = new ArrayList<HashMap<String, Object>>();
        final ArrayList<HashMap<String, Object>> extendedMaps = new ArrayList<HashMap<String, Object>>();

        PackageScanListener listener = new PackageScanListener() {
            @Override
            public void onPackageFound(PackageInfo packageInfo, boolean isSystemApp) {
                // When includeSystem is false, system apps are dropped here, before any map is
                // built for them.
                boolean include = includeSystem || !isSystemApp;
                if (include) {
                    HashMap<String, Object> appMap = buildAppInfo(context, packageInfo, isSystemApp, propertyNames);
                    if (!isSystemApp) {
                        appMaps.add(appMap);
                    } else {
                        extendedMaps.add(appMap);
                    }
                }
            }

            @Override
            public void onScanFinished() {
            }
        };
        scanPackages(context, userOnly, listener, exceptions, flagsIncluded);
        result.addAll(appMaps);
        if (includeSystem) result.addAll(extendedMaps);
        return result;
    }

    /**
     * Same as getAppInfos, except that a system app is kept only when its package name is a
     * substring of filter. With filter "com.x.tv,com.y.app", a system package "com.x" also passes.
     * filter must be non-null once a system app is found.
     */
    public ArrayList<HashMap<String, Object>> getAppInfosFiltered(final Context context, final boolean userOnly, final boolean includeSystem, final Set<String> propertyNames, Set<String> exceptions, int flagsIncluded, final String filter) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        final ArrayList<HashMap<String, Object>> appMaps = new ArrayList<HashMap<String, Object>>();
        final ArrayList<HashMap<String, Object>> extendedMaps = new ArrayList<HashMap<String, Object>>();

        PackageScanListener listener = new PackageScanListener() {
            @Override
            public void onPackageFound(PackageInfo packageInfo, boolean isSystemApp) {
                boolean include = includeSystem || !isSystemApp;
                if (include) {
                    HashMap<String, Object> appMap = buildAppInfo(context, packageInfo, isSystemApp, propertyNames);
                    if (!isSystemApp) {
                        appMaps.add(appMap);
                    } else {
                        if (filter.contains(packageInfo.packageName))
                            extendedMaps.add(appMap);
                    }
                }
            }

            @Override
            public void onScanFinished() {
            }
        };
        scanPackages(context, userOnly, listener, exceptions, flagsIncluded);
        result.addAll(appMaps);
        if (includeSystem) result.addAll(extendedMaps);
        return result;
    }

    /**
     * 获取关联的所有系统应用信息。
     */
    public ArrayList<HashMap<String, Object>> getSystemAppInfos(final Context context, final boolean userOnly, final Set<String> propertyNames, Set<String> exceptions, int flagsIncluding) {
        // Keeps only packages that scanPackages reports as system, which includes updated system
        // apps; the flags argument is passed through unchanged.
        final ArrayList<HashMap<String, Object>> appMaps = new ArrayList<HashMap<String, Object>>();
        PackageScanListener listener = new PackageScanListener() {
            @Override
            public void onPackageFound(PackageInfo packageInfo, boolean isSystemApp) {
                if (isSystemApp) {
                    HashMap<String, Object> appMap = buildAppInfo(context, packageInfo, isSystemApp, propertyNames);
                    appMaps.add(appMap);
                }
            }

            @Override
            public void onScanFinished() {
            }
        };
        scanPackages(context, userOnly, listener, exceptions, flagsIncluding);
        return appMaps;
    }

    /**
     * Joins system package names, each followed by a comma, such as "a.b,c.d,", and returns an
     * empty string when there are none.
     */
    public static String getPackageNamesString() {
        HashSet<String> propertyNames = new HashSet<String>();
        propertyNames.add("PackageName");
        List mPkgs = PackageUtils.getInstance().getSystemAppInfos(DalsaRiaStoreApplication.getInstance(), false, propertyNames, null, -1);
        StringBuffer buffer = new StringBuffer();
        if (mPkgs == null || mPkgs.isEmpty()) {
            return buffer.toString();
        } else {
            for (int i = 0; i < mPkgs.size(); i++) {
                buffer.append((String) ((Map) mPkgs.get(i)).get("PackageName") + ",");
            }
            return buffer.toString();
        }
    }

    /**
     * Replaces the callback and drops earlier pending work, so stats for an older load are ignored
     * by the observer's pending check. Because scanPackages calls onScanFinished before returning,
     * a load with nothing pending calls the callback before this method returns.
     */
    public void loadAppInfosAsync(final Context context, final boolean userOnly,
                                  final boolean includeSystem, final Set<String> propertyNames, Set<String> exceptions, int flagsIncluded, AppInfoCallback callback) {
        this.callback = callback;
        pendingPackages.clear();
        if (sizedResults != null) sizedResults.clear();
        PackageScanListener listener = new PackageScanListener() {
            @Override
            public void onPackageFound(PackageInfo packageInfo, boolean isSystemApp) {
                boolean include = includeSystem || !isSystemApp;
                if (include) {
                    putPackageInfo(context, packageInfo, propertyNames);
                }
            }

            @Override
            public void onScanFinished() {
                if (pendingPackages != null && !pendingPackages.isEmpty()) {
                    // 等待解析大小，然后回调
                    HashMap<String, HashMap<String, Object>> clone = (HashMap<String, HashMap<String, Object>>) pendingPackages.clone();
                    Set<String> keys = clone.keySet();
                    for (String pn : keys) {
                        queryPackageSize(context, pn);
                    }
                } else {
                    if (PackageUtils.this.callback != null)
                        PackageUtils.this.callback.onAppInfosLoaded(sizedResults);
                }
            }
        };
        scanPackages(context, userOnly, listener, exceptions, flagsIncluded);
    }

    /**
     * 扫描所有应用信息。
     */
    private synchronized void scanPackages(Context context, final boolean userOnly,
                                           PackageScanListener listener, Set<String> exceptions, int flagsIncluding) {
        if (context == null) return;
        List<PackageInfo> packProgram = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) return;
            if (flagsIncluding == -1)
                packProgram = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
            else {
                packProgram = pm.getInstalledPackages(flagsIncluding);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

        }
        // This early return skips onScanFinished, so a pending loadAppInfosAsync never calls its
        // callback.
        if (packProgram == null || packProgram.size() == 0) return;

        for (PackageInfo packageInfo : packProgram) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            boolean isUserApp = false;
            boolean include = false;

            // 更新过的系统应用
            if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                include = true;
            } else if (userOnly) {
                /* （直接）用户安装的 */
                include = true;
                isUserApp = true;
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    /* 系统应用*/
                    include = false;
                    isUserApp = false;
                }
            } else {
                /* 系统应用或用户安装的。*/
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    /* 系统应用。*/
                    int result = appInfo.flags & ApplicationInfo.FLAG_SYSTEM;
                    // Inside this branch the masked value equals FLAG_SYSTEM, so include is set
                    // for every system app.
                    if (result > 0) {
                        include = true;
                    }
                } else {
                    /* （直接）用户安装的。*/
                    include = true;
                    isUserApp = true;
                }
            }

            if (include) {
                String pn = packageInfo.packageName;
                // Drops "android" and names containing "com.android.", plus names in exceptions,
                // or in excludedPackages when exceptions is null; two fixed names pass anyway, and
                // one fixed name is always dropped. A non-null exceptions set replaces the default
                // exclusions entirely.
                if (((!pn.contains("com.android.") && !pn.equals("android")
                        && (exceptions != null ? !exceptions.contains(pn) : !excludedPackages.contains(pn)))
                        || "com.android.launcher1905".equals(pn)
                        || "com.android.letv.browser".equals(pn))
                        && !"com.coocaa.dalvino".equals(pn)) {

                    // Only packages with a launchable main activity are reported; above API 21 a
                    // leanback launcher entry also qualifies.
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mainIntent.setPackage(pn);
                    ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(mainIntent, PackageManager.GET_RESOLVED_FILTER);
                    if (resolveInfo == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        mainIntent = new Intent(Intent.ACTION_MAIN, null);
                        mainIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
                        mainIntent.setPackage(pn);
                        resolveInfo = context.getPackageManager().resolveActivity(mainIntent, PackageManager.GET_RESOLVED_FILTER);
                    }
                    if (resolveInfo != null) {
                        // The second argument is true for system and updated system apps, because
                        // isUserApp stays false for both.
                        if (listener != null)
                            listener.onPackageFound(packageInfo, !isUserApp);
                    }
                }
            }
        }
        if (listener != null) listener.onScanFinished();
    }

    /**
     * onPackageFound runs once per accepted package, in the manager's order, and onScanFinished
     * once after the loop.
     */
    public interface PackageScanListener {
        void onScanFinished();

        void onPackageFound(PackageInfo pi, boolean isSystemApp);
    }

    /**
     * Receives the instance's own sizedResults list, which the next loadAppInfosAsync call clears.
     */
    public interface AppInfoCallback {
        void onAppInfosLoaded(ArrayList<HashMap<String, Object>> apps);
    }

    /**
     * @dec 获取所有安装过的应用
     */
    public List getNonSystemPackageNames(Context context) {
        // Keeps user-installed and updated system apps, with no launcher check, and returns maps
        // holding only PackageName without one fixed name; null when the package query throws.
        List result = new ArrayList();
        List<PackageInfo> packageInfoList = null;
        try {
            packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
        } catch (Exception e1) {
            return null;
        }
        List<PackageInfo> returnList = new ArrayList<PackageInfo>();
        // 过滤掉系统程序
        for (PackageInfo packageInfo : packageInfoList) {
            boolean include = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
            if (include)
                returnList.add(packageInfo);
        }
        // 只取包名:
        for (int i = 0; i < returnList.size(); i++) {
            Map map = new HashMap();
            PackageInfo pi = returnList.get(i);
            String pn = pi.packageName;
            if (!"com.coocaa.dalvino".equals(pn)) {
                map.put("PackageName", pn);
                result.add(map);
            }
        }
        return result;
    }


    /**
     * 判断应用是否已经安装
     *
     * @param context     Context
     * @param packageName 包名
     * @return 是否已安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // An empty name and any lookup failure both give false.
        ApplicationInfo applicationInfo = getApplicationInfoOrNull(context, packageName);
        return applicationInfo != null;
    }

    /**
     * 安装包的版本是否匹配
     *
     * @param context     Context
     * @param packageName 包名
     * @param version     版本
     * @return 是否匹配
     */
    public static boolean isVersionMatch(Context context, String packageName, String version) {
        // When only one side has a leading "V", every "V" is removed from that side, so "V1.2"
        // matches "1.2"; when both or neither have it, the strings are compared as they are.
        // version must be non-null, and an uninstalled package is compared as "".
        String installedVersion = getVersionName(context, packageName);
        if (installedVersion.trim().startsWith("V") && !version.trim().startsWith("V"))
            installedVersion = installedVersion.replace("V", "");
        else if (version.trim().startsWith("V") && (!installedVersion.trim().startsWith("V")))
            version = version.replace("V", "");
        // A prefix also counts unless a digit follows it: installed "1.2.3" matches version "1.2",
        // but "1.20" does not.
        boolean result = version.trim().equalsIgnoreCase(installedVersion.trim()) || (installedVersion.trim().startsWith(version.trim())
                && !Character.isDigit(installedVersion.trim().charAt(version.trim().length())));
        return result;
    }

    /**
     * Returns null for an empty name and for any exception, including a package that is not
     * installed.
     */
    private static ApplicationInfo getApplicationInfoOrNull(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return null;
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same contract as getApplicationInfoOrNull, requesting GET_META_DATA.
     */
    public static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) return null;
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获得版本号
     *
     * @param context
     * @return 版本号
     */
    public static String getAppVersionCode(Context context) {
        // This app's own versionCode as text, or "" when its package cannot be found.
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return "";
    }

    /**
     * 正常安装包版本号获取
     *
     * @param context     Context
     * @param packageName 包名
     * @return 安装版本名称
     */
    public static String getVersionName(Context context, String packageName) {
        // Trimmed versionName, or "" for an empty name, a missing package or an empty version
        // name.
        if (TextUtils.isEmpty(packageName)) return "";
        PackageInfo packageInfo = getPackageInfoOrNull(context, packageName);
        return packageInfo == null || TextUtils.isEmpty(packageInfo.versionName) ? "" : packageInfo.versionName.trim();
    }


    /**
     * 正常安装包版本号getVersionCode
     *
     * @param context     Context
     * @param packageName 包名
     * @return 安装版本getVersionCode
     */
    public static String getVersionCodeOf(Context context, String packageName) {
        // versionCode + "" is never empty, so an installed package always yields its decimal code,
        // such as "105"; the trim applies only to the empty literal.
        if (TextUtils.isEmpty(packageName)) return "";
        PackageInfo packageInfo = getPackageInfoOrNull(context, packageName);
        if (packageInfo == null) return "";

        return TextUtils.isEmpty(packageInfo.versionCode + "") ? ""
                : packageInfo.versionCode + "".trim();
    }

    /** The installed version code as text: see getVersionCodeOf. */
    public static String getVersionCode(Context context, String packageName) {
        return getVersionCodeOf(context, packageName);
    }

    /**
     * Same result as getVersionCodeOf.
     */
    public static String getInstalledVersionCode(Context context, String packageName) {
        return getVersionCodeOf(context, packageName);
    }

    /** Whether this version is installed: see isVersionMatch. */
    public static boolean isInstalledVersion(Context context, String packageName, String version) {
        return isVersionMatch(context, packageName, version);
    }

    /**
     * The first call reads the channel embedded in the APK with WalleChannelReader and falls back
     * to a fixed default when none is found. The default is cached too, so later calls ignore
     * context and the result is never empty.
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "znds";
        }
        return channel;
    }


    /**
     * True only for one fixed test channel name.
     */
    public static boolean isTestChannel() {
        String channel = getCurrentChannel();
        return "dangbeitest".equals(channel);
    }

    public static boolean isTestProxyEnabled() {
        // The stored value must be a String; when none is stored, "1" is assumed on the test
        // channel and "0" elsewhere.
        String enabled = (String) SharedPrefsUtil.get("KEY_TEST_PROXY", isTestChannel() ? "1" : "0");
        return "1".equals(enabled);
    }


    public static String getCurrentChannel() {
        // Uses the application context, so it can be called without a Context at hand.
        Context context = DalsaRiaStoreApplication.getInstance();
        return PackageUtils.getChannel(context);
    }

    public static boolean isTestServerMode() {
        // A stored "test" selects test mode; the default is "test" on the test channel and
        // "online" elsewhere.
        String testMode = (String) SharedPrefsUtil.get("test_server_mode", isTestChannel() ? "test" : "online");
        return "test".equals(testMode);
    }

    /**
     * 部分定制渠道返回 false，其余渠道返回 true
     *
     * @return boolean
     */
    public static boolean isCustomChannel() {
        String currChannel = getCurrentChannel();
        // getChannel never returns null or empty, so the switch always has a value to match.
        switch (currChannel) {
            case "haoli":
            case "tongxingzhe":
                return false;
            default:
                return true;
        }
    }

    /**
     * A package that is not installed counts as enabled (true); otherwise the result is its
     * applicationInfo.enabled flag.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        boolean result = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            result = info.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            result = true;
        }
        return result;
    }




    /**
     * 得到APK的versionCode
     *
     * @param context
     * @param archiveFilePath
     * @return
     */
    public static int getArchiveVersionCode(Context context, String archiveFilePath) {
        // Parses the APK file without installing it and returns 0 when it cannot be parsed.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(archiveFilePath,
                PackageManager.GET_ACTIVITIES);
        if (null != packageInfo) {
            return packageInfo.versionCode;
        }
        return 0;
    }

    /**
     * 得到APK的Info
     *
     * @param context
     * @param archiveFilePath
     * @return
     */
    public static PackageInfo getArchivePackageInfo(Context context, String archiveFilePath) {
        // Returns null when the archive cannot be parsed.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(archiveFilePath,
                PackageManager.GET_ACTIVITIES);
        if (null != packageInfo) {
            return packageInfo;
        }
        return null;
    }

    /**
     * 获得应用设置界面
     *
     * @param context     Activity
     * @param packageName 包名
     * @return true，代表有设置
     */
    public static boolean hasAppDetailsSettings(Context context, String packageName) {
        // True when some activity handles the app-details settings screen for this package.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName));
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        return resolveInfo != null;
    }

    /**
     * 打开应用设置界面
     *
     * @param context     Activity
     * @param packageName 包名
     */
    public static void openAppSettings(Context context, String packageName) {
        // No new-task flag is set, so context should be an Activity for startActivity to succeed.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        context.startActivity(intent);
    }

    /**
     * An empty path returns at once, and exceptions from AndroidUtil.launchApp are printed and
     * swallowed.
     */
    public static void installApkSafely(Context context, String loc) {
        if (TextUtils.isEmpty(loc)) return;
        try {
            AndroidUtil.launchApp(context, loc);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

        }

    }

    /* 获取应用包大小的方法*/
    public int getPackageSize(String pkn) {
        // Returns 0 for a package whose size was never recorded; otherwise the value stored last
        // by any of the size paths.
        Integer size = packageSizes.get(pkn);
        if (size == null) return 0;
        return size;
    }

}
