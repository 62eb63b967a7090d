/*
 * Tracks which installed apps have newer versions online and which of those the user chose to
 * ignore. fetchNeedUpdateAppList sends the installed package names to the server in one request
 * and compares each returned version with the local one. It records packages that need updating in
 * a set taken from AppUpdateHelper, stores online versions in a map, and keeps a list ordered by
 * source value; it then refreshes the current screen and notifies an optional callback. The ignore
 * map is persisted as a JSON object in a cache file and is loaded either by a background thread or
 * on the first change. The rest reads APK signatures and compares dotted version strings.
 */
package com.dalvino.Tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;

import base.config.AppConfig;
import base.model.LabelledIndex;
import base.device.InstalledAppLoader;
import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.api.HttpManager;
import com.dalvino.bean.UpdateAppBean;
import com.dalvino.bean.UpdateAppListsBean;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.screen.MainScreen2;
import com.dalvino.screen.SettingScreen;
import com.dalvino.screen.UpdateScreen;
import okhttp3.Request;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUpdateUtil {
    private static AppUpdateUtil instance = null;
    /**
     * 包名对应的线上版本号
     */
    private HashMap<String, String> updateVer = new HashMap<String, String>();
    /**
     * Kept in descending order of source value by insert. Only packages whose server entry has a
     * positive source are added.
     */
    private ArrayList<LabelledIndex> sourceAppList = new ArrayList<LabelledIndex>();
    //需要更新的包名 (the set the home's check fills too)
    private HashSet<String> update = AppUpdateHelper.getInstance().getUpdatePackages();
    /**
     * Package names the server answered for, without duplicates; this class adds to it but never
     * removes.
     */
    private List<Object> severPn = new ArrayList<Object>();
    /**
     * This list and the next are filled and cleared only through the accessors below; this class
     * never reads them itself.
     */
    private List<Object> backupPn = new ArrayList<Object>();
    private List<Object> resumePn = new ArrayList<Object>();
    //忽略更新的包名及版本
    private volatile HashMap<String, String> ignoreList = new HashMap<String, String>();
    /**
     * Marks that the ignore file has been read into ignoreList. It is set either by the loader
     * thread or by the first putIgnore or removeIgnore, all under the instance lock.
     */
    private boolean ignoreLoaded = false;
    /**
     * Lets the low-memory branch call SettingScreen.checkAppUpdates at most once per instance.
     */
    private boolean first = true;


    /**
     * Returned by showUninstallAPKSignatures on any failure, so callers can tell a failed read
     * from a signature string.
     */
    public static final String NO_PACKAGE_PARSER_IN_SYSTEM = "none.android.content.pm.PackageParser";


    /**
     * Double-checked creation: the inner check stops two threads that both saw null from creating
     * two instances.
     */
    public static AppUpdateUtil getInstance() {
        if (instance == null) {
            synchronized (AppUpdateUtil.class) {
                if (instance == null) {
                    instance = new AppUpdateUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Without a callback, results are visible only through the shared fields and the screen
     * refresh.
     */
    public void fetchNeedUpdateAppList(Context context) {
        fetchNeedUpdateAppList(context, null);
    }


    /**
     * onFindApp fires once per installed package found outdated, before onSuccessCallBack.
     * onFailCallback replaces both when nothing is installed, no name is sent, the reply is empty
     * or the request fails.
     */
    public interface OnGetAppUpdateCallback {
        void onSuccessCallBack();

        void onFindApp(UpdateAppBean bean);

        void onFailCallback();
    }

    //检查已安装应用的更新列表
    public void fetchNeedUpdateAppList(Context context, final OnGetAppUpdateCallback callback) {
        // Asks the loader only for the three fields the comparison needs.
        HashSet<String> reList = new HashSet<String>();
        reList.add("PackageName");
        reList.add("VersionCode");
        reList.add("VersionName");
        // listdb is final so the response handler can match server entries back to the local
        // versions captured now.
        final List<HashMap<String, Object>> listdb = InstalledAppLoader.getInstance().queryApps(context, false, false, reList, null, -1);
        if (listdb != null && !listdb.isEmpty()) {
            String nameLists = "";
            for (int i = 0; i < listdb.size(); i++) {
                String pkgName = (String) listdb.get(i).get("PackageName");
                // Under the analytics config flag, one fixed package is left out of the request.
                if (AppConfig.useAnalytics && pkgName.equals("com.qiyi.video")) {
                    continue;
                }
                // Builds a list like "a,b," whose trailing comma the substring below drops.
                nameLists += pkgName + ",";
            }
            // Removes the trailing comma. If every package was skipped above, the check ends here.
            if (nameLists.length() == 0) {
                if (callback != null) {
                    callback.onFailCallback();
                }
                return;
            }
            // Everything in this callback runs after the method returns and updates the shared
            // fields without taking the instance lock.
            HttpManager.getUpdateList(context, nameLists.substring(0, nameLists.length() - 1), new OkHttpClientManager.ResultCallback<UpdateAppListsBean>() {
                @Override
                public void onSuccess(UpdateAppListsBean response) {
                    if (response != null && response.getList() != null && !response.getList().isEmpty()) {
                        VerNameCheck check = new VerNameCheck();
                        for (UpdateAppBean bean : response.getList()) {
                            // Records every package the server answered for, including ones that
                            // need no update.
                            if (!severPn.contains(bean.getBaoming())) {
                                severPn.add(bean.getBaoming());
                            }
                            // Each server entry is matched against every installed app by package
                            // name.
                            for (int i = 0; i < listdb.size(); i++) {
                                String thepn = (String) listdb.get(i).get("PackageName");
                                String oldVer = (String) listdb.get(i).get("VersionName");
                                // The cast assumes the loader returns VersionCode as an Integer.
                                int oldVerCode = (Integer) listdb.get(i).get("VersionCode");
                                if (bean.getBaoming().equals(thepn)) {
                                    // A negative compare result, or equal version names with a
                                    // lower local code, marks an update. For example, equal names
                                    // with local code 5 and server appcode 7 qualify.
                                    // Integer.parseInt runs only when the names compare equal, and
                                    // throws if appcode is not numeric.
                                    int result = check.compare(oldVer, bean.getBanben());
                                    if (result < 0 || (result == 0 && oldVerCode < Integer.parseInt(bean.getAppcode()))) {
                                        update.add(bean.getBaoming());
                                        //通知发现更新
                                        if (callback != null) {
                                            callback.onFindApp(bean);
                                        }
                                    }
                                    // Stored whether or not an update was found, so getUpdateVer
                                    // also answers for current apps; the first version seen for a
                                    // package is kept.
                                    if (!updateVer.containsKey(bean.getBaoming())) {
                                        updateVer.put(bean.getBaoming(), bean.getBanben());
                                    }
                                    if (bean.getSource() > 0) {
                                        // insert does not check whether the package is already
                                        // listed, so repeated fetches can add it again.
                                        insert(new LabelledIndex(bean.getBaoming(), bean.getSource()));
                                    }
                                }
                            }
                        }

                        if (AppConfig.lowMemory && first) {
                            first = false;
                            SettingScreen.checkAppUpdates();
                        }
                        // The screen refreshes before onSuccessCallBack. On the main screen the
                        // dot follows getUpdateNum, which queries installed apps again; the update
                        // screen reloads its content.
                        BaseScreen screen = MainActivity.getInstance().getCurScr();
                        if (screen instanceof MainScreen2) {
                            if (((MainScreen2) screen).getGuanli() != null) {
                                ((MainScreen2) screen).getGuanli().setShowDot(!getUpdateNum().equals("0"));
                            }
                        } else if (screen instanceof UpdateScreen) {//当前为升级中心时需要重新load
                            ((UpdateScreen) screen).load();
                        }

                        //通知结束回调
                        if (callback != null) {
                            callback.onSuccessCallBack();
                        }
                    } else {
                        //通知结束回调
                        if (callback != null) {
                            callback.onFailCallback();
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    //通知结束回调
                    if (callback != null) {
                        callback.onFailCallback();
                    }
                }

                // The raw-string callback is left empty; this request is handled in onSuccess and
                // onError.
                @Override
                public void onResponse(String result) {
                }
            });
        } else {
            //通知结束回调
            if (callback != null) {
                callback.onFailCallback();
            }
        }
    }

    /**
     * Inserts before the first element with a smaller index value, so the list stays descending
     * and a new item goes after existing equal ones. For example, [5,3,1] plus a new 3 gives
     * [5,3,new 3,1]. When no element is smaller, the item is appended.
     */
    private void insert(LabelledIndex bean) {
        int index = 0;
        int size = sourceAppList.size();
        while (index < size) {
            if (sourceAppList.get(index).getIndex() < bean.getIndex()) {
                sourceAppList.add(index, bean);
                // Nulling the parameter tells the check below that the item was already placed.
                bean = null;
                break;
            }
            index += 1;
        }
        if (bean != null) {
            sourceAppList.add(bean);
        }
    }

    /**
     * Returns null for packages no fetch has reported.
     */
    public String getUpdateVer(String pn) {
        return updateVer.get(pn);
    }

    /**
     * Drops the package from the version map and the update set, but leaves it in sourceAppList
     * and severPn.
     */
    public void removeVer(String pn) {
        updateVer.remove(pn);
        update.remove(pn);
    }

    /**
     * Rewrites the whole file from the current map as one JSON object, e.g. {"pkg":"2.1"}.
     */
    public void saveIgnore() {
        FileOutputStream fos = null;
        try {
            File file = new File(AppConfig.getCachePath(), "dignore");
            fos = new FileOutputStream(file);
            JSONObject json = new JSONObject();
            Iterator<String> keys = ignoreList.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                json.put(key, ignoreList.get(key));
            }
            // Encoded with the platform default charset, the same one loadIgnore1 uses to decode.
            fos.write(json.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            fos.close();
        } catch (Exception e) {

        }
    }


    /**
     * Swaps in a freshly read map under the same lock as putIgnore and removeIgnore.
     * Unsynchronized readers such as getIgnore see the initial empty map until then, and the
     * volatile field publishes the new one.
     */
    public void loadIgnore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (AppUpdateUtil.this) {
                    ignoreList = loadIgnore1();
                    ignoreLoaded = true;
                }
            }
        }).start();
    }


    /**
     * Returns an empty map when the file is missing. On any exception it returns the entries
     * collected so far, which is none when the JSON itself cannot be parsed.
     */
    public HashMap<String, String> loadIgnore1() {
        HashMap<String, String> ignoreList = new HashMap<String, String>();
        FileInputStream fos = null;
        try {
            File file = new File(AppConfig.getCachePath(), "dignore");
            if (!file.exists()) {
                return ignoreList;
            }
            fos = new FileInputStream(file);
            // Sizes the buffer from available() and fills it with a single read call.
            byte[] buffer = new byte[fos.available()];
            fos.read(buffer);
            String data = new String(buffer);
            JSONObject json = new JSONObject(data);
            JSONArray names = json.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String pn = names.getString(i);
                    ignoreList.put(pn, json.getString(pn));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return ignoreList;
        }
        try {
            fos.close();
        } catch (Exception e) {
        }
        return ignoreList;
    }


    /**
     * Returns the online version the package was ignored at, or null when it is not ignored.
     */
    public String getIgnore(String pn) {
        return ignoreList.get(pn);
    }

    /**
     * Reads the map without the lock, so before any load has run this reports false.
     */
    public boolean isContainInIgnoreList(String pn) {
        return ignoreList.containsKey(pn);
    }

    /**
     * Loading first means the save below writes stored entries plus this change, not just the
     * in-memory map.
     */
    public synchronized void removeIgnore(String pn) {
        ensureIgnoreLoaded();
        ignoreList.remove(pn);
        saveIgnore();
    }

    /**
     * Records the version from the last fetch, e.g. ignoring at online "2.1" stores "2.1"; if no
     * fetch reported the package, null is stored.
     */
    public synchronized void putIgnore(String pn) {
        ensureIgnoreLoaded();
        String verCode = getUpdateVer(pn);
        ignoreList.put(pn, verCode);
        saveIgnore();
    }

    /**
     * Called only from the synchronized methods, so the check and the load cannot interleave
     * between those callers.
     */
    private void ensureIgnoreLoaded() {
        if (!ignoreLoaded) {
            ignoreList = loadIgnore1();
            ignoreLoaded = true;
        }
    }

    /**
     * Counts packages that are installed now and in the update set, so set entries for uninstalled
     * apps do not count. An ignored package counts as ignored at any version. For example, 4 such
     * packages with 1 ignored give "3". The result is a string, which the dot logic compares with
     * "0".
     */
    public String getUpdateNum() {
        int num = 0;
        int ignored = 0;
        HashSet<String> reList = new HashSet<String>();
        reList.add("PackageName");
        ArrayList<HashMap<String, Object>> installedList = InstalledAppLoader.getInstance().queryApps(MainActivity.getInstance(), false, false, reList, null, -1);
        for (HashMap<String, Object> info : installedList) {
            String pn = (String) info.get("PackageName");
            if (update.contains(pn)) {
                num++;
                if (ignoreList.containsKey(pn)) {
                    ignored++;
                }
            }
        }
        // Subtracts the ignored entries that are pending, and clamps at zero so the count never
        // goes negative.
        num = Math.max(0, num - ignored);
        installedList.clear();
        return String.valueOf(num);
    }

    public String getOldVer(String pn) {
        // Installed version name, or null when no package info is available.
        PackageInfo packageInfo = InstalledAppLoader.getPackageInfo2(pn);
        return packageInfo == null ? null : packageInfo.versionName;
    }

    /**
     * Returns the field's set itself rather than a copy.
     */
    public HashSet<String> getUpdate() {
        return update;
    }

    public boolean isNeedUpdate(String pn) {
        return update.contains(pn);
    }

    public void removeUpdate(String pn) {
        update.remove(pn);
    }

    public void addUpdate(String pn) {
        update.add(pn);
    }

    /**
     * Returns sourceAppList itself, in descending source order.
     */
    public ArrayList<LabelledIndex> getAq() {
        return sourceAppList;
    }


    public List<Object> getResumePn() {
        return resumePn;
    }

    public List<Object> getBackupPn() {
        return backupPn;
    }

    public List<Object> getSeverPn() {
        return severPn;
    }

    public void clearResumePn() {
        if (resumePn != null) {
            resumePn.clear();
        }
    }

    public void clearBackupPn() {
        if (backupPn != null) {
            backupPn.clear();
        }
    }

    public void addToBackupPn(Object pn) {
        if (backupPn != null) {
            backupPn.add(pn);
        }
    }

    public void addToResumePn(Object pn) {
        if (resumePn != null) {
            resumePn.add(pn);
        }
    }

    /**
     * Lists every installed package with signatures to find one, then returns the first signature
     * of the match as its char string, or null when the package is not installed.
     */
    public String getInstallSign(String pn) {
        PackageManager pm = MainActivity.getInstance().getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo installInfo : packages) {
            if (installInfo.packageName.equals(pn)) {
                return installInfo.signatures[0].toCharsString();
            }
        }
        return null;
    }


    /**
     * Reads an APK file's signature through PackageParser members found by reflection. It
     * constructs a parser for the path, calls parsePackage with default display metrics, runs
     * collectCertificates, then reads the package object's mSignatures field. Any failure along
     * the way, including a platform without these members, returns NO_PACKAGE_PARSER_IN_SYSTEM.
     */
    public String showUninstallAPKSignatures(String filePath) {

        String PATH_PackageParser = "android.content.pm.PackageParser";
        String returnSign = "";
        try {
            // apk包的文件路径
            // 这是一个Package 解释器, 是隐藏的
            // 构造函数的参数只有一个, apk文件的路径
            @SuppressWarnings("rawtypes")
            Class pkgParserCls = Class.forName(PATH_PackageParser);
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Constructor pkgParserCt = pkgParserCls.getConstructor(typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = filePath;
            Object pkgParser = pkgParserCt.newInstance(valueArgs);
            LogUtil.d("pkgParser:" + pkgParser.toString());
            // 这个是与显示有关的, 里面涉及到一些像素显示等等, 我们使用默认的情况
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            typeArgs = new Class[4];
            typeArgs[0] = File.class;
            typeArgs[1] = String.class;
            typeArgs[2] = DisplayMetrics.class;
            typeArgs[3] = Integer.TYPE;
            // getDeclaredMethod needs this exact four-argument signature; a platform with a
            // different one throws NoSuchMethodException into the catch.
            Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);
            valueArgs = new Object[4];
            valueArgs[0] = new File(filePath);
            valueArgs[1] = filePath;
            valueArgs[2] = metrics;
            valueArgs[3] = PackageManager.GET_SIGNATURES;
            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);

            typeArgs = new Class[2];
            // The parameter type is taken from the returned object, so the lookup matches whatever
            // package class parsePackage produced.
            typeArgs[0] = pkgParserPkg.getClass();
            typeArgs[1] = Integer.TYPE;
            Method pkgParser_collectCertificatesMtd = pkgParserCls.getDeclaredMethod("collectCertificates", typeArgs);
            valueArgs = new Object[2];
            valueArgs[0] = pkgParserPkg;
            valueArgs[1] = PackageManager.GET_SIGNATURES;
            // This call fills in the package object's signatures; its return value is ignored.
            pkgParser_collectCertificatesMtd.invoke(pkgParser, valueArgs);
            // 应用程序签名信息在mSignatures这个私有变量中
            // 需要利用反射来获取
            Field packageField = pkgParserPkg.getClass().getDeclaredField("mSignatures");
            Signature[] info = (Signature[]) packageField.get(pkgParserPkg);
            LogUtil.d("size:" + info.length + " ,signinfo = " + info[0].toCharsString());
            returnSign = info[0].toCharsString();
            if (info[0] != null) {
                return returnSign;
            }


        } catch (Exception e) {
            return NO_PACKAGE_PARSER_IN_SYSTEM;//出错时返回该标识
        }
        return returnSign;
    }


    /**
     * 对比app的版本信息
     *
     * @param localVersion  app的本地版本号
     * @param onlineVersion app的线上版本号
     * @return true:线上版本比本地高，false：版本一致或者本地版本比线上高
     */
    public static boolean isAppNewVersion(String localVersion, String onlineVersion) {
        // Identical strings end early. A null localVersion throws NullPointerException here.
        if (localVersion.equals(onlineVersion)) { //  一样
            return false;
        }

        LogUtil.d("localVersion = " + localVersion + ", onlineVersion = " + onlineVersion);

        // Splits on any non-word character, e.g. "1.2.10" gives [1,2,10] and "1.2-beta" gives
        // [1,2,beta].
        String[] localArray = localVersion.trim().split("\\W");
        String[] onlineArray = onlineVersion.trim().split("\\W");

        // Only the parts both versions have are compared in the loop.
        int length = localArray.length < onlineArray.length ? localArray.length : onlineArray.length;
        LogUtil.d("localArray.length = " + localArray.length + ",onlineArray.length = " + onlineArray.length + ",length =" + length);

        // Compares parts numerically from left to right, so local 1.9 against online 1.10 returns
        // true at the second part, where a plain string compare would say otherwise. A non-numeric
        // part switches to a compare of the whole strings, e.g. 1.2a against 1.2b returns true.
        for (int i = 0; i < length; i++) {
            try {
                int localResult = Integer.parseInt(localArray[i]);
                int onlineResult = Integer.parseInt(onlineArray[i]);
                if (onlineResult > localResult) {
                    // 线上版本高
                    return true;
                }
            } catch (Exception e) {
                // 转数字失败，按照字符串判断是否是新版本
                return onlineVersion.compareTo(localVersion) > 0;
            }

            // Equal parts fall through to the next position; a lower online part ends the check as
            // not newer.
            if (Integer.parseInt(onlineArray[i]) < Integer.parseInt(localArray[i])) {
                // 本地版本高
                return false;
            }
        }

        // When the shared parts are equal but the strings differ, the online version counts as
        // newer only if it has more parts, e.g. local 1.2.1 against online 1.2 returns false.
        return onlineArray.length > localArray.length;
    }


}
