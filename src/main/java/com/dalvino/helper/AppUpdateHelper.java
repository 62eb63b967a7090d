/*
 * Compares installed apps with a server's list of latest versions and keeps the outcome in a
 * process-wide singleton. It records the packages with a newer server build, the first server
 * version name seen per package, and every package the server listed. A check joins the installed
 * package names into one comma-separated request and matches each returned entry to the installed
 * app of the same name via isNewerVersion, reporting through UpdateCallback. The main screen's red
 * dot is refreshed from a count computed on an io thread. Ignored versions are held in memory and
 * in a JSON file "dignore", which onNoUpdates loads and onFailed rewrites.
 */
package com.dalvino.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import base.utils.Logger;
import base.utils.PackageUtils;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.bean.UpdateAppBean;
import com.dalvino.bean.UpdateAppListsBean;
import com.dalvino.screen.MainScreen2;
import com.dalvino.screen.SettingScreen;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateHelper {

    private static AppUpdateHelper instance;

    // 获取更新的应用
    private HashMap<String, String> latestVersions = new HashMap<>();
    /**
     * Holds packages whose server version beats the installed one. They accumulate across
     * checkUpdatesWithCallback calls until resetCheck, forgetUpdate or dismissUpdate removes them.
     * Membership here is what keeps onUpdateFound from firing twice for one package.
     */
    private HashSet<String> updatePackages = new HashSet<String>();
    /**
     * Holds the package names from the server lists, without duplicates; the entries are strings
     * despite the Object type.
     */
    private List<Object> allPackages = new ArrayList<Object>();

    /**
     * Filled and cleared only through the add, clear and get methods below; nothing in this class
     * reads the contents.
     */
    private List<Object> pendingObjects = new ArrayList<>();
    private List<Object> completedObjects = new ArrayList<>();

    /**
     * Maps a package name to the version name the user chose to skip. It stays empty until
     * onNoUpdates has loaded the file, and isIgnored, getIgnoredVersion and getPendingUpdateCount
     * read it directly.
     */
    private HashMap<String, String> ignoredVersions = new HashMap<>();

    /**
     * Makes the automatic update start at most once, on the first non-empty reply seen while
     * auto-update is enabled.
     */
    private boolean firstRun = true;

    /**
     * checkUpdatesWithCallback calls onUpdateFound for each newly found update and then onFinished
     * once. It calls onFailed when no apps are installed, the request errors or the list is empty.
     */
    public interface UpdateCallback {
        void onUpdateFound(UpdateAppBean updateApp);

        void onFinished();

        void onFailed();
    }

    public interface ExtendedUpdateCallback extends UpdateCallback {
        void onNoUpdates();
    }

    /**
     * Double-checked: the unlocked test skips the lock once the instance exists, and the locked
     * test stops two threads that both saw null from each creating one.
     */
    public static AppUpdateHelper getInstance() {
        if (instance == null) {
            synchronized (AppUpdateHelper.class) {
                if (instance == null) {
                    instance = new AppUpdateHelper();
                }
            }
        }
        return instance;
    }

    /** Forgets what the checks so far found, so that the next check reports each update again. */
    public synchronized void resetCheck() {
        // ignoredVersions and the pending and completed lists are left untouched.
        updatePackages.clear();
        allPackages.clear();
        latestVersions.clear();
    }

    /**
     * This older check never calls onUpdateFound. It reports an empty app list or an empty reply
     * as onNoUpdates, and on a non-empty reply rebuilds the three result collections before
     * calling onFinished.
     */
    @Deprecated
    public void checkUpdates(Context context, ExtendedUpdateCallback callback) {
        HashSet<String> sets = new HashSet<>();
        sets.add("PackageName");
        sets.add("VersionCode");
        sets.add("VersionName");
        final List<HashMap<String, Object>> apps = PackageUtils.getInstance().getAppInfos(context, false, false, sets, null, -1);
        if (apps == null || apps.isEmpty()) {
            if (callback != null) {
                callback.onNoUpdates();
            }
            return;
        }
        String packageNames = "";
        for (int i = 0; i < apps.size(); i++) {
            packageNames += ((String) apps.get(i).get("PackageName")) + ",";
        }
        // Names are joined with a trailing comma that is then cut: "a.b" and "c.d" give "a.b,c.d,"
        // and then "a.b,c.d". The early return above guarantees at least one character to remove.
        packageNames = packageNames.substring(0, packageNames.length() - 1);

        ServerApi.fetchUpdateAppList(context, packageNames, new ResultCallback() {

            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onSuccess(Object response) {
                onListLoaded((UpdateAppListsBean) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            public void onListLoaded(UpdateAppListsBean updateAppInfo) {
                if (updateAppInfo != null && updateAppInfo.getList() != null && !updateAppInfo.getList().isEmpty()) {
                    // Clearing first makes this reply the whole result, whereas
                    // checkUpdatesWithCallback adds to earlier results.
                    allPackages.clear();
                    updatePackages.clear();
                    latestVersions.clear();
                    for (UpdateAppBean updateApp : updateAppInfo.getList()) {
                        if (!allPackages.contains(updateApp.getBaoming())) {
                            allPackages.add(updateApp.getBaoming());
                        }
                        for (int i = 0; i < apps.size(); i++) {
                            String packageName = (String) apps.get(i).get("PackageName");
                            String versionName = (String) apps.get(i).get("VersionName");
                            int versionCode = (int) apps.get(i).get("VersionCode");
                            if (updateApp.getBaoming().equals(packageName)) {
                                // Version codes are compared first; names decide only when a code
                                // is empty or not a number.
                                if (AppUpdateHelper.isNewerVersion("" + versionCode, "" + updateApp.getAppcode(), versionName, updateApp.getBanben())) {
                                    updatePackages.add(updateApp.getBaoming());
                                }
                                // If the server lists a package more than once, its first entry's
                                // version is the one kept.
                                if (!latestVersions.containsKey(updateApp.getBaoming())) {
                                    latestVersions.put(updateApp.getBaoming(), updateApp.getBanben());
                                }
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onFinished();
                    }
                } else {
                    if (callback != null) {
                        callback.onNoUpdates();
                    }
                }
            }
        });
    }

    /**
     * 检查应用更新
     */
    public synchronized void checkUpdatesWithCallback(final Context context, final UpdateCallback callback) {
        // The lock covers only the app query and the request setup; the reply handler runs after
        // this method has returned.
        HashSet<String> sets = new HashSet<>();
        sets.add("PackageName");
        sets.add("VersionCode");
        sets.add("VersionName");
        final List<HashMap<String, Object>> apps = PackageUtils.getInstance().getAppInfos(context, false, false, sets, null, -1);
        if (apps == null || apps.isEmpty()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        String packageNames = "";
        for (int i = 0; i < apps.size(); i++) {
            packageNames += ((String) apps.get(i).get("PackageName")) + ",";
        }
        packageNames = packageNames.substring(0, packageNames.length() - 1);
        ServerApi.fetchUpdateAppList(context, packageNames, new ResultCallback() {
            @Override
            public void onResponse(String response) {
                Logger.logDebug("test", getClass().getName()+"----------------------" +response);
            }

            @Override
            public void onSuccess(Object response) {
                onListLoaded((UpdateAppListsBean) response);
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            public void onListLoaded(UpdateAppListsBean updateAppInfo) {
                // An empty or missing list counts as failure here, not as no updates, and leaves
                // earlier results as they were.
                if (updateAppInfo == null || updateAppInfo.getList() == null || updateAppInfo.getList().isEmpty()) {
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }

                for (UpdateAppBean updateApp : updateAppInfo.getList()) {
                    // Entries without a package name are skipped, so pkg.equals below always has a
                    // receiver.
                    if (updateApp == null || TextUtils.isEmpty(updateApp.getBaoming())) {
                        continue;
                    }
                    String pkg = updateApp.getBaoming();
                    if (!allPackages.contains(pkg)) {
                        allPackages.add(pkg);
                    }
                    for (int i = 0; i < apps.size(); i++) {
                        HashMap<String, Object> map = apps.get(i);
                        if(map==null){
                            continue;
                        }
                        String packageName = (String) map.get("PackageName");
                        String versionName = (String) map.get("VersionName");
                        // VersionCode must be present as an Integer, since it is unboxed straight
                        // to int.
                        int versionCode = (int) map.get("VersionCode");
                        if (pkg.equals(packageName)) {
                            // The updatePackages test makes onUpdateFound fire only for packages
                            // not yet recorded. If "a.b" was found by an earlier check, a repeat
                            // reports nothing for it unless resetCheck or forgetUpdate removed it
                            // first.
                            if (AppUpdateHelper.isNewerVersion("" + versionCode, "" + updateApp.getAppcode(), versionName, updateApp.getBanben())
                                    && !updatePackages.contains(pkg)) {
                                updatePackages.add(pkg);
                                if (callback != null) {
                                    callback.onUpdateFound(updateApp);
                                }
                            }
                            // Later checks do not refresh this value; it stays until forgetUpdate
                            // or resetCheck removes it.
                            if (!latestVersions.containsKey(pkg)) {
                                latestVersions.put(pkg, updateApp.getBanben());
                            }
                        }
                    }
                }

                // 自动更新
                if (AppConfig.isNotMagicBox && AppConfig.autoUpdate) {
                    // firstRun flips only when both flags are set, so enabling auto-update later
                    // still gets its one run.
                    if (firstRun) {
                        firstRun = false;
                        SettingScreen.checkAppUpdates();
                    }
                }
                // 如果当前的mainscreen2在界面，更新我的下的红点
                if (CurrentActivity.getInstance() != null && CurrentActivity.getInstance().getCurScr() != null) {
                    // The dot is refreshed only while MainScreen2 is the current screen, and the
                    // count reaches it on the main thread.
                    if (CurrentActivity.getInstance().getCurScr() instanceof MainScreen2) {
                        subscribeUpdateCount(new Consumer<String>() {
                            @Override
                            public void accept(String updateCount) {
                                // Full-screen mode shows the dot even when the count is "0".
                                boolean showDot = !"0".equals(updateCount) || AppConfig.isFullScreen;
                                // 是否需要显示角标 (no management tab in the list: no dot to set)
                                if (((MainScreen2) CurrentActivity.getInstance().getCurScr()).getGuanli() != null) {
                                    ((MainScreen2) CurrentActivity.getInstance().getCurScr()).getGuanli().setShowDot(showDot);
                                }
                            }
                        });
                    }
                }
                // onFinished follows every onUpdateFound of this reply. The dot update has only
                // been started by then and may finish later.
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * 获取最新版本
     */
    public String getLatestVersion(String packageName) {
        // Returns null for a package that no reply has matched to an installed copy.
        return latestVersions.get(packageName);
    }

    /**
     * 忘记更新
     */
    public void forgetUpdate(String packageName) {
        // Clears both collections so the next checkUpdatesWithCallback can report the package
        // again; dismissUpdate keeps the stored version.
        latestVersions.remove(packageName);
        updatePackages.remove(packageName);
    }

    /**
     * 写入已忽略应用版本信息
     */
    public void onFailed() {
        // Rewrites the whole "dignore" file from the in-memory map. An ignore change made before
        // onNoUpdates finishes loading therefore replaces whatever the file held. Errors are
        // printed, and the stream is closed on both exit paths.
        FileOutputStream fos = null;
        try {
            File file = new File(AppConfig.getStorageDir(), "dignore");
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            JSONObject object = new JSONObject();
            for (String s : ignoredVersions.keySet()) {
                object.put(s, ignoredVersions.get(s));
            }
            fos.write(object.toString().getBytes());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e2) {
            }
            return;
        }
        try {
            fos.close();
        } catch (Exception e2) {
        }
    }

    /**
     * Loads the file on a new thread and swaps the whole map in when done; reads made before then
     * see the previous map.
     */
    public void onNoUpdates() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ignoredVersions = readIgnored();
            }
        }).start();

    }

    public HashMap<String, String> readIgnored() {
        HashMap<String, String> map = new HashMap<>();
        try {
            File file = new File(AppConfig.getStorageDir(), "dignore");
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    byte[] b = new byte[fis.available()];
                    fis.read(b);
                    String content = new String(b);
                    // The file holds one JSON object mapping package name to version name, the
                    // shape onFailed writes; any parse error leaves the map empty.
                    JSONObject object = new JSONObject(content);
                    JSONArray array = object.names();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String key = array.getString(i);
                            map.put(key, object.getString(key));
                        }
                    }
                } finally {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // A missing file or any error yields an empty map rather than null.
        return map;
    }

    public String getIgnoredVersion(String pkg) {
        return ignoredVersions.get(pkg);
    }

    public boolean isIgnored(String pkg) {
        return ignoredVersions.containsKey(pkg);
    }

    public void removeIgnored(String pkg) {
        ignoredVersions.remove(pkg);
        // Each change is persisted at once by rewriting the file.
        onFailed();
    }

    public void addIgnored(String pkg) {
        // The ignored version is the latest one a check recorded, or null if none was.
        // JSONObject.put drops a null value, so such an entry stays in memory but is absent from
        // the file.
        String ver = getLatestVersion(pkg);
        ignoredVersions.put(pkg, ver);
        onFailed();
    }

    /**
     * verc1 and verv1 describe the current version, verc2 and verv2 the candidate, and true means
     * the candidate is newer. Two numeric codes decide alone: "5" against "7" gives true whatever
     * the names say.
     */
    public static boolean isNewerVersion(String verc1, String verc2, String verv1, String verv2) {
        if (TextUtils.isEmpty(verc1) || TextUtils.isEmpty(verc2)) {
            // no version code. compare with version name
        } else {
            try {
                int vc1 = Integer.parseInt(verc1), vc2 = Integer.parseInt(verc2);
                return vc1 < vc2;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (verv1.equals(verv2)) {
            return false;
        }
        int len;
        // \W splits on every character other than a letter, digit or underscore, so "1.2-3" gives
        // 1, 2, 3.
        String splitter = "\\W";
        String[] v1, v2;
        v1 = verv1.trim().split(splitter);
        v2 = verv2.trim().split(splitter);
        len = v1.length < v2.length ? v1.length : v2.length;
        for (int i = 0; i < len; i++) {
            try {
                // Parts are compared as numbers. Current "1.2.9" against candidate "1.2.10"
                // compares 9 with 10 and returns true, which plain string order would not.
                if (Integer.parseInt(v2[i]) > Integer.parseInt(v1[i])) {
                    return true;
                } else if (Integer.parseInt(v2[i]) < Integer.parseInt(v1[i])) {
                    return false;
                }
            } catch (Exception ignored) {
                // A non-numeric part switches to whole-string order. "1.0-beta" against "1.0-rc"
                // reaches "beta" and "rc" and returns true, since "1.0-rc" sorts after "1.0-beta".
                return verv2.compareTo(verv1) > 0;
            }
        }
        // When all shared parts match, the one with more parts wins: "1.2" against "1.2.0" gives
        // true, and the reverse gives false.
        return v2.length > v1.length;
    }

    /**
     * Counts installed packages that have an update and no ignore entry. The package query runs on
     * the calling thread, which is why subscribeUpdateCount moves it to an io thread.
     */
    public String getPendingUpdateCount() {
        HashSet<String> sets = new HashSet<>();
        sets.add("PackageName");
        ArrayList<HashMap<String, Object>> apps = PackageUtils.getInstance().getAppInfos(CurrentActivity.getInstance(), false, false, sets, null, -1);
        int count = 0;
        for (HashMap<String, Object> map : apps) {
            Object object = map.get("PackageName");
            if (updatePackages.contains(object) && !ignoredVersions.containsKey(object)) {
                count++;
            }
        }
        count = Math.max(0, count);
        apps.clear();
        return String.valueOf(count);
    }

    public void subscribeUpdateCount(Consumer<String> consumer) {
        // The seed "0" is replaced by the computed count and the consumer runs on the main thread.
        // On error only the stack trace is printed and the consumer is not called.
        Observable.just("0").map(new Function<String, String>() {
            @Override
            public String apply(String s) {
                String count = AppUpdateHelper.this.getPendingUpdateCount();
                return TextUtils.isEmpty(count) ? "0" : count;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }
        });
    }

    public String getInstalledVersionName(Context context, String pkg) {
        PackageInfo pi = PackageUtils.getPackageInfoOrNull(context, pkg);
        return pi == null ? null : pi.versionName;
    }

    public int getInstalledVersionCode(Context context, String pkg) {
        PackageInfo pi = PackageUtils.getPackageInfoOrNull(context, pkg);
        return pi == null ? 0 : pi.versionCode;
    }

    /**
     * 获取所有需要更新的应用
     */
    public HashSet<String> getUpdatePackages() {
        // Returns the field itself, so changes made through it are seen by hasUpdate and the
        // pending count.
        return updatePackages;
    }

    public boolean hasUpdate(String pkg) {
        return updatePackages.contains(pkg);
    }

    public void dismissUpdate(String pkg) {
        Logger.error("selfSwitch", "removeUpdate  == " + pkg + "  " + updatePackages.size());
        // Unlike forgetUpdate, this leaves latestVersions, so getLatestVersion and addIgnored
        // still see the server version.
        updatePackages.remove(pkg);
    }

    public void addUpdate(String pkg) {
        updatePackages.add(pkg);
    }

    public List<Object> getCompletedObjects() {
        return completedObjects;
    }

    public List<Object> getPendingObjects() {
        return pendingObjects;
    }

    public List<Object> getAllPackages() {
        return allPackages;
    }

    public void clearCompletedObjects() {
        if (completedObjects != null) {
            completedObjects.clear();
        }
    }

    public void clearPendingObjects() {
        if (pendingObjects != null) {
            pendingObjects.clear();
        }
    }

    public void addPendingObject(Object obj) {
        if (pendingObjects != null) {
            pendingObjects.add(obj);
        }
    }

    public void addCompletedObject(Object obj) {
        if (completedObjects != null) {
            completedObjects.add(obj);
        }
    }

}
