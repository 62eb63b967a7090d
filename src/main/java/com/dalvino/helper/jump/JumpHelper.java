package com.dalvino.helper.jump;

import android.content.Context;
import android.text.TextUtils;

import base.utils.PackageUtils;
import base.utils.device.StatisticsReporter;

import com.dalvino.activity.ActivityLauncher;
import com.dalvino.api.URLs;
import com.dalvino.base.appinfo.AppInfo;
import com.dalvino.base.router.Router;
import com.dalvino.base.router.RouterInfo;

/**
 * Follows the jump of a page item: the app its RouterInfo names is opened when it is installed (or
 * the store's own page, start type 2), reported as an app opened from source and jumpFrom;
 * otherwise the detail page of the item's app opens, where it can be installed.
 */
public final class JumpHelper {

    private JumpHelper() {
    }

    /**
     * @param source   the opening place's code in the app action report ("15" the home's picks, "20" a card)
     * @param jumpFrom the page the item is on, as the detail page and the report name it
     * @return whether an app or page was opened; false without a jump, or without an app to show
     */
    public static boolean jump(Context context, RouterInfo jumpConfig, AppInfo appInfo, String source, String jumpFrom) {
        if (jumpConfig == null) {
            return false;
        }
        String packageName = jumpConfig.getPackageName();
        if (jumpConfig.getStartType() == 2
                || (!TextUtils.isEmpty(packageName) && PackageUtils.isPackageInstalled(context, packageName))) {
            Router.navigate(context, jumpConfig);
            StatisticsReporter.reportEvent("dbsc_app_action", "open", System.currentTimeMillis(),
                    StatisticsReporter.appWithJumpParams(packageName, appInfo == null ? "" : appInfo.getApptitle(),
                            "", "0", source, jumpFrom));
            return true;
        }
        if (appInfo == null || (TextUtils.isEmpty(appInfo.getView()) && TextUtils.isEmpty(appInfo.getAppid()))) {
            return false;
        }
        String view = appInfo.getView();
        ActivityLauncher.openDetailWithPageFrom(TextUtils.isEmpty(view) ? URLs.DETAIL_APP + appInfo.getAppid() : view,
                "1", jumpFrom, false, context, null);
        return true;
    }
}
