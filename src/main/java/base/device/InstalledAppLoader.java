package base.device;

import android.content.Context;
import android.content.pm.PackageInfo;

import base.utils.PackageUtils;

import com.dalvino.DalsaRiaStoreApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The apps installed on the device, as the list screens ask for them: base.utils.PackageUtils
 * does the scanning (properties by name: "PackageName", "VersionCode", "VersionName",
 * "loadLabel", "loadIcon", "Size"...).
 */
public class InstalledAppLoader {
    private static InstalledAppLoader instance;

    /** Gets the loaded apps (on the thread that loaded them). */
    public interface OnFinishListener {
        void onFinishGetApp(ArrayList<HashMap<String, Object>> apps);
    }

    public static synchronized InstalledAppLoader getInstance() {
        if (instance == null) {
            instance = new InstalledAppLoader();
        }
        return instance;
    }

    public ArrayList<HashMap<String, Object>> queryApps(Context context, boolean userOnly, boolean includeSystem,
                                                        Set<String> propertyNames, Set<String> exceptions, int flagsIncluded) {
        return PackageUtils.getInstance().getAppInfos(context, userOnly, includeSystem, propertyNames, exceptions, flagsIncluded);
    }

    public void loadAppsAsync(Context context, boolean userOnly, boolean includeSystem, Set<String> propertyNames,
                              Set<String> exceptions, int flagsIncluded, final OnFinishListener listener) {
        PackageUtils.getInstance().loadAppInfosAsync(context, userOnly, includeSystem, propertyNames, exceptions,
                flagsIncluded, new PackageUtils.AppInfoCallback() {
                    @Override
                    public void onAppInfosLoaded(ArrayList<HashMap<String, Object>> apps) {
                        listener.onFinishGetApp(apps);
                    }
                });
    }

    /** The packages the lists leave out; the live set. */
    public HashSet<String> getExcludedPackages() {
        return PackageUtils.getInstance().getExcludedPackages();
    }

    public static boolean isPackageInstalled(String packageName) {
        return PackageUtils.isPackageInstalled(context(), packageName);
    }

    public static boolean isInstalled(String packageName) {
        return isPackageInstalled(packageName);
    }

    /** Whether the installed version of the package has this version name. */
    public static boolean isVersionMatch(String packageName, String versionName) {
        return PackageUtils.isVersionMatch(context(), packageName, versionName);
    }

    public static String getVersionName(Context context, String packageName) {
        return PackageUtils.getVersionName(context, packageName);
    }

    public static String getInstalledVersionName(String packageName) {
        return PackageUtils.getVersionName(context(), packageName);
    }

    /** The installed package's info, or null when it is not installed. */
    public static PackageInfo getPackageInfo2(String packageName) {
        return PackageUtils.getPackageInfoOrNull(context(), packageName);
    }

    private static Context context() {
        return DalsaRiaStoreApplication.getAppContext();
    }
}
