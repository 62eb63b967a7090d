package com.dalvino.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dalvino.provider.dal.net.http.response.MissionResponse;
import com.dalvino.ui.main.fuli.vm.CanteenVM;

import java.util.List;

/**
 * Whether an app is installed (on the device by package, or by this session's installs by app
 * id), and the canteen mission an app id belongs to.
 */
public class AppInstallHelper {
    private static AppInstallHelper instance;

    public static synchronized AppInstallHelper getInstance() {
        if (instance == null) {
            instance = new AppInstallHelper();
        }
        return instance;
    }

    /** Installed on the device under the package name, or installed this session under the app id. */
    public boolean isInstalled(Context context, String packageName, String appId) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return isInstalled(appId);
    }

    /** Installed this session under the app id. */
    public boolean isInstalled(String appId) {
        return appId != null && AppStateHelper.isInstalledNow(appId);
    }

    public boolean containsMission(String appId) {
        return getMissionApp(appId) != null;
    }

    /** The app of the canteen mission with this app id, null when no mission has it. */
    public MissionResponse.DataBean getMissionApp(String appId) {
        List<CanteenVM> list = CanteenMissionManager.getInstance().getCanteenList();
        if (list == null || appId == null) {
            return null;
        }
        for (CanteenVM vm : list) {
            if (vm.getModel() != null && appId.equals(vm.getModel().getAppid())) {
                return vm.getModel();
            }
        }
        return null;
    }
}
