/*
 * Turns a RouterInfo description into an Android Intent and either starts an activity or sends a
 * broadcast with it. routeToApp reads the start type and asks buildIntent for an Intent. It then
 * calls startActivity or sendBroadcast, adding FLAG_ACTIVITY_NEW_TASK when the caller is not an
 * Activity or the target is another app. buildIntent picks how the target is addressed from the
 * intent type, then adds categories, flags and typed extras, using getLaunchIntent and toBundle as
 * helpers. Most failures are logged or turned into null instead of reaching the caller.
 */
package com.dalvino.base.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvino.provider.bll.application.AppContext;

import com.dalvino.Tool.LogUtil;

import java.util.List;

public class RouteLauncher {
    /**
     * 直接启动app
     *
     * @param context
     * @param routerInfo app信息
     */
    public static void routeToApp(Context context, RouterInfo routerInfo) {
        // routerInfo must not be null, because it is read here before buildIntent's null check.
        // Start type 0 starts an activity only if one resolves, 1 broadcasts, and 2 starts an
        // activity in this app. Any other value builds an Intent but sends nothing.
        int startType = routerInfo.getStartType();
        if (startType == 2) {
            // This changes the caller's RouterInfo, so for type 2 buildIntent targets this app
            // whatever package was supplied.
            routerInfo.setPackageName(context.getPackageName());
        }
        Intent intent = buildIntent(routerInfo);
        if (intent == null) {
            LogUtil.e(RouteLauncher.class.getSimpleName(), "routerToApp 失败！");
            return;
        }
        try {
            switch (startType) {
                case 0:
                    // MATCH_DEFAULT_ONLY limits the match to activities declaring
                    // CATEGORY_DEFAULT. When nothing resolves, the method returns without logging.
                    ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo != null) {
                        // Inside this app a new task is needed only when the context is not an
                        // Activity. Another app's activity always gets FLAG_ACTIVITY_NEW_TASK.
                        if (TextUtils.equals(routerInfo.getPackageName(), context.getPackageName())) {
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                    break;
                case 1:
                    context.sendBroadcast(intent);
                    break;
                case 2:
                    // Calling startActivity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    break;
            }
        } catch (ActivityNotFoundException e) {
            LogUtil.e(RouteLauncher.class.getSimpleName(), "routerToApp 失败！");
        } catch (SecurityException se) {
            se.printStackTrace();
            LogUtil.e(RouteLauncher.class.getSimpleName(), "SecurityException ");
        } catch (Exception e) {
            LogUtil.e(RouteLauncher.class.getSimpleName(), "Exception ");
            e.printStackTrace();
        }
    }

    /**
     * Returns null when routerInfo or its package name is null or empty, or when any step throws.
     * Examples are a null action object or an "int" extra such as "12a", whose parseInt fails.
     * Callers treat null as nothing to launch.
     */
    private static Intent buildIntent(RouterInfo routerInfo) {
        if (routerInfo == null) {
            return null;
        }
        try {
            String packageName = routerInfo.getPackageName();
            String[] categorys = routerInfo.getCategory();
            Integer flags = routerInfo.getFlags();
            if (TextUtils.isEmpty(packageName)) {
                return null;
            }
            // One package name is swapped for another before any addressing step uses it.
            if ("com.dalvino".equals(packageName)) {
                packageName = "com.coocaa.dalvino";
            }
            RouterInfo.ActionInfo actionInfo = routerInfo.getActionObject();
            String action = actionInfo.getActionString();
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            int intentType = routerInfo.getIntentType();
            // Type 1 targets a package and falls back to its launch intent when no action is
            // given. Type 2 adds a parsed data URI limited to the package, and type 3 names an
            // explicit component. Any other value keeps only the action, with no package set.
            switch (intentType) {
                case 1:
                    if (TextUtils.isEmpty(action)) {
                        Intent launchIntent = getLaunchIntent(packageName);
                        // The launch intent replaces the action-less Intent. If none is found, an
                        // empty Intent with only the package set is used.
                        intent = launchIntent == null ? new Intent() : launchIntent;
                    }
                    intent.setPackage(packageName);
                    break;
                case 2:
                    Uri uri = Uri.parse(actionInfo.getActionUri());
                    intent.setData(uri);
                    intent.setPackage(packageName);
                    break;
                case 3:
                    String className = actionInfo.getComponentString();
                    intent.setComponent(new ComponentName(packageName, className));
                    break;
            }
            if (categorys != null) {
                for (String category : categorys) {
                    intent.addCategory(category);
                }
            }

            // setFlags replaces every flag already present, including FLAG_ACTIVITY_NEW_TASK from
            // getLaunchIntent. Zero or negative values leave the flags untouched.
            if (flags != null && flags > 0) {
                intent.setFlags(flags);
            }
            List<RouterInfo.PactData> args = routerInfo.getArgs();
            if (args == null || args.isEmpty()) {
                return intent;
            }
            for (RouterInfo.PactData pactData :
                    args) {
                String type = pactData.getVtype();
                // Entries with a null value or no type are skipped, and unknown types fall through
                // the switch. A "bundle" entry therefore needs a non-null value even though only
                // its bundle value is read.
                if (pactData.getValue() == null || TextUtils.isEmpty(type)) continue;
                switch (type) {
                    case "string":
                        intent.putExtra(pactData.getKey(), pactData.getValue());
                        break;
                    case "int":
                        intent.putExtra(pactData.getKey(), Integer.parseInt(pactData.getValue()));
                        break;
                    case "boolean":
                        intent.putExtra(pactData.getKey(), Boolean.parseBoolean(pactData.getValue()));
                        break;
                    case "long":
                        intent.putExtra(pactData.getKey(), Long.valueOf(pactData.getValue()));
                        break;
                    case "bundle":
                        intent.putExtra(pactData.getKey(), toBundle(pactData.getBundleValue()));
                        break;
                }
            }
            return intent;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Tries four lookups in order and keeps the first non-null result. They are the launcher
     * intent, the leanback launcher intent, ACTION_MAIN with CATEGORY_DEFAULT, and ACTION_MAIN
     * alone. Returns null if none matches, and queries through AppContext's context, not the
     * caller's.
     */
    private static Intent getLaunchIntent(String packageName) {
        Intent intent = AppContext.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // getLeanbackLaunchIntentForPackage exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                intent = AppContext.getInstance().getContext().getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
            }
        }

        // 如果还为空, 最后两种种查询方法
        if (intent == null) {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
            mainIntent.setPackage(packageName);
            List<ResolveInfo> resolveInfos = AppContext.getInstance().getContext().getPackageManager().queryIntentActivities(mainIntent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                intent = mainIntent;
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        if (intent == null) {
            Intent mainIntent2 = new Intent(Intent.ACTION_MAIN, null);
            mainIntent2.setPackage(packageName);
            List<ResolveInfo> resolveInfos2 = AppContext.getInstance().getContext().getPackageManager().queryIntentActivities(mainIntent2, 0);
            if (resolveInfos2 != null && resolveInfos2.size() > 0) {
                intent = mainIntent2;
                mainIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }

    /**
     * Only string, int and boolean entries are stored, and other or empty types are skipped. A
     * null list throws, which buildIntent turns into a null Intent. Null values are not skipped
     * here: a string stores null, an int throws, and a boolean becomes false.
     */
    private static Bundle toBundle(List<RouterInfo.PactData> args) {
        Bundle bundle = new Bundle();
        for (RouterInfo.PactData pactData :
                args) {
            String type = pactData.getVtype();
            if (TextUtils.isEmpty(type)) continue;
            switch (type) {
                case "string":
                    bundle.putString(pactData.getKey(), pactData.getValue());
                    break;
                case "int":
                    bundle.putInt(pactData.getKey(), Integer.parseInt(pactData.getValue()));
                    break;
                case "boolean":
                    bundle.putBoolean(pactData.getKey(), Boolean.parseBoolean(pactData.getValue()));
                    break;
            }
        }
        return bundle;
    }

}
