package base.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalvino.DalsaRiaStoreApplication;

import java.io.File;

/**
 * Starting, installing and uninstalling other apps through the system.
 */
public final class AppManager {
    private AppManager() {
    }

    /** Starts the app's launcher activity; false when it has none. */
    public static boolean launchApp(String packageName) {
        Context context = DalsaRiaStoreApplication.getAppContext();
        if (context == null || packageName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Whether installing shows the system's install dialog: it does unless the store may
     * install packages itself (a system app).
     */
    public static boolean shouldShowDialog(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                != PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the system installer on the apk file. */
    public static void installApk(Context context, File apk, String packageName, int appId, boolean silent) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks the system to uninstall the package. */
    public static void requestUninstall(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The app menu's uninstall entry: asks the system to uninstall the package. */
    public static void getArchiveInfo(Context context, String packageName) {
        requestUninstall(context, packageName);
    }
}
