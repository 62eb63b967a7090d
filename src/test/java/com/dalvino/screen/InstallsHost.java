package com.dalvino.screen;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.activity.StoreScreens;
import com.dalvino.view.ScrollRelativeLayout;
import com.dalvino.view.Tile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The host's part for the install jobs: installed apps, the system installer, the lists' tiles. */
public final class InstallsHost {
    public static final ComponentName INSTALLER = new ComponentName("com.android.packageinstaller",
            "com.android.packageinstaller.PackageInstallerActivity");

    private InstallsHost() {
    }

    static ShadowPackageManager pm() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /** Installs a signed app with a launcher activity and an icon, as the host's installer leaves it. */
    public static void install(String pkg, String label, int code, String version) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), new byte[3 * 1024 * 1024]);
        ApplicationInfo ai = new ApplicationInfo();
        ai.sourceDir = apk.getPath();
        ai.publicSourceDir = apk.getPath();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.icon = 0x7f010001;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = code;
        pi.versionName = version;
        pi.applicationInfo = ai;
        pi.signatures = new Signature[]{new Signature("0a0b0c")};
        pm().installPackage(pi);
        pm().addDrawableResolution(pkg, ai.icon, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm().addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm().addIntentFilterForActivity(main, launcher);
    }

    /** The two apps the install jobs' lists show. */
    static void twoApps() throws Exception {
        install("com.example.chess", "Chess Master", 1, "1.0");
        install("com.example.tvplayer", "TV Player", 1, "1.0");
    }

    /** The tiles of the screen's list once it shows two, after the time a second load would add its own. */
    static List<String> twoTiles(View screen) throws InterruptedException {
        StoreScreens.waitFor("two tiles", 20000, () -> tiles(screen).size() >= 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return tiles(screen);
    }

    /** The system's package installer: an activity that opens APK files. */
    public static void installer() throws Exception {
        pm().addActivityIfNotPresent(INSTALLER);
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addCategory(Intent.CATEGORY_DEFAULT);
        apks.addDataScheme("file");
        apks.addDataScheme("content");
        apks.addDataType("application/vnd.android.package-archive");
        pm().addIntentFilterForActivity(INSTALLER, apks);
    }

    /** The packages of the tiles the screen's list shows, in order. */
    static List<String> tiles(View screen) {
        List<String> pns = new ArrayList<>();
        ScrollRelativeLayout grid = find(screen);
        if (grid != null) {
            for (View v : new ArrayList<>(grid.getChild())) {
                pns.add(((Tile) v).getPn());
            }
        }
        return pns;
    }

    private static ScrollRelativeLayout find(View v) {
        if (v instanceof ScrollRelativeLayout) {
            return (ScrollRelativeLayout) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ScrollRelativeLayout g = find(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
