package com.dalvino.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import base.main.MainActivity;
import base.screen.BaseScreen;

import com.dalvino.screen.AppUninstallScreen;
import com.dalvino.view.Tile;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the list tile of each package the uninstall screen asked the system to uninstall, and,
 * once the package is removed, takes its tile out of that screen's list. It registers itself with
 * the application on the first recorded uninstall.
 */
public class AppInstallOrUnInstallReceiver extends BroadcastReceiver {
    private static final Map<String, Tile> uninstalls = new HashMap<String, Tile>();
    private static AppInstallOrUnInstallReceiver registered;

    /** Records the tile shown for packageName, whose uninstall is being requested. */
    public static synchronized void putUninstall(String packageName, Tile tile) {
        uninstalls.put(packageName, tile);
        MainActivity activity = MainActivity.getInstance();
        if (registered == null && activity != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            registered = new AppInstallOrUnInstallReceiver();
            activity.getApplication().registerReceiver(registered, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        Tile tile;
        synchronized (AppInstallOrUnInstallReceiver.class) {
            tile = uninstalls.remove(packageName);
        }
        if (tile == null || MainActivity.getInstance() == null) {
            return;
        }
        BaseScreen scr = MainActivity.getInstance().getCurScr();
        if (scr instanceof AppUninstallScreen) {
            ((AppUninstallScreen) scr).delete(packageName);
        }
    }
}
