/*
 * Launches an installed video or fitness app on a given content id. It maps the package name to a
 * handler that builds the Intent that app expects, then records an open event. openApp is the
 * entry point: it wraps dispatchOpen in a catch-all. dispatchOpen switches on the package name,
 * runs at most one handler, then reports the event with statsSource. Every handler starts its
 * Intent from the application context returned by DalsaRiaStoreApplication.getInstance(), which is
 * why most of them add FLAG_ACTIVITY_NEW_TASK. Static helpers check installed version codes for
 * two packages and test whether a list holds exactly one app.
 */
package com.dalvino.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import base.utils.Logger;
import base.utils.PackageUtils;
import base.utils.TypeConvertUtil;
import base.utils.device.StatisticsReporter;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.bean.NewHotFilmAppBean;

import java.util.List;

public class AppLauncher {
    private AppLauncher() {
    }

    /**
     * The holder class is loaded only on the first getInstance call. The single instance is
     * therefore created lazily, and JVM class initialization guarantees it is created once, even
     * across threads.
     */
    private static class SingletonHolder {
        private static AppLauncher instance = new AppLauncher();
    }

    public static AppLauncher getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Any Exception thrown while building or starting the Intent is caught here and only printed,
     * for example ActivityNotFoundException when nothing resolves. Callers therefore never see a
     * failure and get no signal that nothing opened.
     */
    public void openApp(String packageName, String id) {
        try {
            dispatchOpen(packageName, id);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A null or empty package name does nothing, not even the report. The private final String
     * fields can be case labels because they are compile-time constants; two cases use inline
     * literals instead. An unmatched package opens nothing but still reaches the report.
     */
    private void dispatchOpen(String packageName, String id) {
        if (packageName != null && packageName.length() > 0) {
            switch (packageName) {
                case ystPackage:
                    openYst(id);
                    break;
                case vstPackage:
                    openVst(id);
                    break;
                case tuzi3Package:
                    openTuzi3(id);
                    break;
                case funTvPackage:
                    openFunTv(id);
                    break;
                case moreTvPackage:
                    openMoreTv(id);
                    break;
                case "cn.com.wasu.main":
                    openWasu(id);
                    break;
                case cibnPackage:
                    openCibn(id);
                    break;
                case cibnTvPackage:
                    openCibnTv(id);
                    break;
                case "com.ktcp.video":
                    openTencent(id);
                    break;
                case beeVideoPackage:
                    openBeeVideo(id);
                    break;
                case sohuPackage:
                    Logger.logDebug("test", getClass().getName() + "-----------------" + id);
                    openSohu(id);
                    break;
                case molitvPackage:
                    openMolitv(id);
                    break;
                case gitvPackage:
                    openGitv(id);
                    break;
                case tvfanPackage:
                    openTvfan(id);
                    break;
                case pplivePackage:
                    openPplive(id);
                    break;
                case togicPackage:
                    openTogic(id);
                    break;
                case "com.tv.kuaisou":
                    openKuaisou(id);
                    break;
                case pptvSportsPackage:
                    openPptvSports(id);
                    break;
                case vcinemaPackage:
                    openVcinema(id);
                    break;
                case mangoPackage:
                    openMango(id);
                    break;
                case dalsariaFitnessPackage:
                    openDalsariaFitness(id);
                    break;
            }
            // This runs after the switch whether or not a case matched. If a handler throws,
            // control jumps to openApp's catch and the report is skipped. The source value is read
            // from the mutable static statsSource at this moment.
            StatisticsReporter.reportEvent("dbsc_app_action", "open", System.currentTimeMillis(), StatisticsReporter.appParams(packageName, "", "", "0", statsSource));
        }
    }

    /**
     * The id is an &-separated list: the first two fields become jumpKind and jumpId, and an
     * optional third becomes childId. Example: "2&9876&55" gives jumpKind 2, jumpId 9876 and
     * childId 55. "9876" alone is a single field, so nothing launches.
     */
    private void openMango(String id) {
        if (TextUtils.isEmpty(id))
            return;
        String[] split = id.split("&");
        Intent intent;
        if (split.length >= 2) {
            intent = new Intent("com.starcor.mango");
            intent.putExtra("cmd_ex", "mgtv_jump");
            intent.putExtra("jumpKind", split[0]);
            intent.putExtra("jumpId", split[1]);
            intent.putExtra("action_source_id", "1009");
            if (split.length > 2)
                intent.putExtra("childId", split[2]);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the implicit action match components in a stopped
            // package. NEW_TASK is required because the start comes from the application context,
            // not from an Activity.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DalsaRiaStoreApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * This targets an explicit component inside vcinemaPackage, so no intent resolution is
     * involved. The id is passed unchanged as ALBUM_ID, together with a fixed VIEW_SOURCE.
     */
    private void openVcinema(String id) {
        if (TextUtils.isEmpty(id))
            return;
        Intent intent = new Intent();
        ComponentName name = new ComponentName(vcinemaPackage, "com.vcinema.client.tv.activity.SplashActivity");
        intent.setComponent(name);
        intent.putExtra("ALBUM_ID", id);
        intent.putExtra("VIEW_SOURCE", "DALSARIA_KS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DalsaRiaStoreApplication.getInstance().startActivity(intent);
    }

    /**
     * Only an id with exactly two &-separated fields launches. Example: "12&3456" gives
     * CATEGORY_ID 12 and PROGRAM_ID 3456. One field or three fields are ignored without any
     * feedback.
     */
    private void openTogic(String id) {
        if (TextUtils.isEmpty(id))
            return;
        String[] split = id.split("&");
        if (split.length == 2) {
            Intent intent = new Intent();
            intent.setAction("togic.intent.action.LIVE_VIDEO.PROGRAM_INFO");
            intent.putExtra("intent.extra.CATEGORY_ID", split[0]);
            intent.putExtra("intent.extra.PROGRAM_ID", split[1]);
            intent.putExtra("intent.extra.episode", "0");
            intent.putExtra("togic_create_flag", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DalsaRiaStoreApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * This starts through a fixed view URI marked BROWSABLE rather than through the package
     * constant, so pplivePackage serves only as a switch label. The id is passed as
     * content_id_extra without an emptiness check.
     */
    private void openPplive(String id) {
        Intent firstIntent = new Intent();
        firstIntent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("pptv.atv://com.pplive.androidtv/home");
        firstIntent.setData(uri);
        firstIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        firstIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        firstIntent.putExtra("activity_name", "detail_activity");
        firstIntent.putExtra("content_id_extra", id);
        DalsaRiaStoreApplication.getInstance().startActivity(firstIntent);
    }

    /**
     * Here the id itself becomes the data URI. setPackage restricts resolution to ystPackage, so
     * only that package can answer the URI.
     */
    private void openYst(String id) {
        Intent mainIntent = new Intent();
        mainIntent.setData(Uri.parse(id));
        mainIntent.setPackage(ystPackage);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DalsaRiaStoreApplication.getInstance().startActivity(mainIntent);
    }

    /**
     * This uses an explicit component plus ACTION_VIEW, passing the id as programSeriesId and the
     * fixed page name OPEN_DETAIL as actName.
     */
    private void openTvfan(String id) {
        Intent intent = new Intent();
        ComponentName compName = new ComponentName("tvfan.tv", "tvfan.tv.Bootloader");//包名和类名
        intent.setComponent(compName);
        intent.putExtra("programSeriesId", id);
        intent.putExtra("actName", "OPEN_DETAIL");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DalsaRiaStoreApplication.getInstance().startActivity(intent);
    }

    /**
     * The id goes unchanged into an extras Bundle under playInfo, and the detail action is
     * resolved implicitly.
     */
    private void openGitv(String id) {
        Intent gitvIntent = new Intent("com.gitvdemo.video.action.ACTION_DETAIL");
        Bundle bundle = new Bundle();
        bundle.putString("playInfo", id);
        gitvIntent.putExtras(bundle);
        gitvIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        gitvIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        DalsaRiaStoreApplication.getInstance().startActivity(gitvIntent);
    }

    /**
     * This starts the target's launcher activity explicitly and passes the id as value, with type
     * 1 and this app's package name as appName.
     */
    private void openMolitv(String id) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName nameMolitv = new ComponentName("com.molitv.android", "com.molitv.android.activity.LauncherActivity");
        intent.setComponent(nameMolitv);
        intent.putExtra("appName", "com.dalvino");
        intent.putExtra("type", 1);
        intent.putExtra("value", id);
        DalsaRiaStoreApplication.getInstance().startActivity(intent);
    }

    /**
     * This opens a detail page through a custom action, sending the id together with a fixed
     * home_launch flag, an action name and empty actionParams.
     */
    private void openCibnTv(String id) {
        Intent cibnTvIntent = new Intent("cn.cibntv.ott.splash.action");
        cibnTvIntent.putExtra("home_launch", true);
        cibnTvIntent.putExtra("id", id);
        cibnTvIntent.putExtra("action", "open_movie_detail_page");
        cibnTvIntent.putExtra("actionParams", "");
        DalsaRiaStoreApplication.getInstance().startActivity(cibnTvIntent);
    }

    /**
     * The id must carry three &-separated fields: aid, video_type and source_id. aid goes through
     * parseIntOrDefault with 0 as the fallback argument. An empty second field becomes 0 and an
     * empty third field becomes 3; any other value goes through Integer.valueOf. Example:
     * "1001&&7" gives aid 1001, video_type 0 and source_id 7.
     */
    private void openSohu(String id) {
        if (!TextUtils.isEmpty(id)) {
            Logger.logDebug("test", getClass().getName() + "-------------in");
            String[] split = id.split("&");
            Intent intent = new Intent("com.sohuott.tv.vod.action.DETAIL");
            intent.putExtra("aid", TypeConvertUtil.parseIntOrDefault(split[0], 0));
            intent.putExtra("video_type", TextUtils.isEmpty(split[1]) ? 0 : Integer.valueOf(split[1]));
            intent.putExtra("source_id", TextUtils.isEmpty(split[2]) ? 3 : Integer.valueOf(split[2]));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DalsaRiaStoreApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * The id is passed as videoId, with fixed channeled and pipelId extras, via an implicit detail
     * action.
     */
    private void openBeeVideo(String id) {
        Intent intent = new Intent("com.mipt.videohj.intent.action.VOD_DETAIL_ACTION");
        intent.putExtra("videoId", id);
        intent.putExtra("channeled", "2");
        intent.putExtra("pipelId", "3");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DalsaRiaStoreApplication.getInstance().startActivity(intent);
    }

    /**
     * setPackage pins the open action to the same package that was dispatched on. The id travels
     * as cover_id, and the other extras are fixed strings.
     */
    private void openTencent(String id) {
        Intent startIntentTencent = new Intent("com.tencent.qqlivetv.open");
        startIntentTencent.putExtra("pull_from", "101000");
        startIntentTencent.putExtra("action", "1");
        startIntentTencent.putExtra("cover_id", id);
        startIntentTencent.putExtra("version", "1");
        startIntentTencent.putExtra("episode_idx", "0");
        startIntentTencent.setPackage("com.ktcp.video");
        startIntentTencent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DalsaRiaStoreApplication.getInstance().startActivity(startIntentTencent);
    }

    private void openCibn(String id) {
        if (id != null && id.length() > 0) {
            Intent cibnIntent;
            String cibnPackageVersion = PackageUtils.getVersionCodeOf(DalsaRiaStoreApplication.getInstance(), cibnPackage);
            if (!TextUtils.isEmpty(cibnPackageVersion) && TypeConvertUtil.parseIntOrDefault(cibnPackageVersion, 0) > 1904001) {
                String ykott = "ykott://tv/detail?url=tv/v3/show/detail?id=" + id + "&from=dalsaria";
                cibnIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ykott));
            } else {
                //旧版本跳转方式
                String u = "cykew://detail?showid=" + id;
                cibnIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(u));
            }
            cibnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DalsaRiaStoreApplication.getInstance().startActivity(cibnIntent);
        }
    }

    /**
     * The id needs exactly two &-separated fields. The first, when non-empty, becomes layoutCode
     * "Detail_<first>", and the second is passed as extra. Example: "77&xyz" gives Detail_77 and
     * xyz, while "&xyz" gives an empty layoutCode. String.split drops trailing empty strings, so
     * "77&" yields one field and nothing launches.
     */
    private void openWasu(String id) {
        String[] split = id.split("&");
        if (split.length == 2) {
            Intent cibnIntent = new Intent("com.nornezo.openpage");
            String layoutCode = TextUtils.isEmpty(split[0]) ? "" : "Detail_" + split[0];
            cibnIntent.putExtra("layoutCode", layoutCode);
            cibnIntent.putExtra("url", "");
            cibnIntent.putExtra("extra", split[1]);
            cibnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DalsaRiaStoreApplication.getInstance().startActivity(cibnIntent);
        }
    }

    /**
     * The id goes into a Bundle as Data with ReturnMode 0, and the launch action is resolved
     * implicitly.
     */
    private void openMoreTv(String id) {
        Intent startIntentMoretv = new Intent();
        startIntentMoretv.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String action = "moretv.action.applaunch";
        startIntentMoretv.setAction(action);
        Bundle bundle = new Bundle();
        bundle.putString("Data", id);
        bundle.putInt("ReturnMode", 0);
        startIntentMoretv.putExtras(bundle);
        DalsaRiaStoreApplication.getInstance().startActivity(startIntentMoretv);
    }

    /**
     * The id travels inside a nested Bundle stored under the single extra mediaInfo, not as
     * top-level extras. That Bundle also carries fixed act and pac values.
     */
    private void openFunTv(String id) {
        ComponentName fuptvName = new ComponentName(funTvPackage, "org.cocos2dx.javascript.AppActivity");
        Intent startIntent = new Intent();
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.setComponent(fuptvName);
        Bundle bundle = new Bundle();
        bundle.putString("mediaUrl", id);
        bundle.putString("act", "SearchActivity");
        bundle.putString("pac", "com.dalvino");
        startIntent.putExtra("mediaInfo", bundle);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        DalsaRiaStoreApplication.getInstance().startActivity(startIntent);
    }

    /**
     * This is an explicit start of the target's main activity, with the detail page class name and
     * the id passed as mediaId.
     */
    private void openTuzi3(String id) {
        Intent tuziIntent = new Intent();
        tuziIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName tuziName = new ComponentName(tuzi3Package, "com.luxtone.tuzi3.activity.Main");
        tuziIntent.setComponent(tuziName);
        tuziIntent.putExtra("page", "com.luxtone.tuzi3.page.detail.MediaDetailPage");
        tuziIntent.putExtra("mediaId", id);
        DalsaRiaStoreApplication.getInstance().startActivity(tuziIntent);
    }

    /**
     * An implicit detail action is limited to vstPackage by setPackage, and the id is passed as
     * uuid.
     */
    private void openVst(String id) {
        Intent vstIntent = new Intent("myvst.intent.action.MediaDetail");
        vstIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vstIntent.setPackage(vstPackage);
        vstIntent.putExtra("uuid", id);
        DalsaRiaStoreApplication.getInstance().startActivity(vstIntent);
    }

    /**
     * This has the same shape as openVst, with the id passed as id and resolution limited to the
     * kuaisou package.
     */
    private void openKuaisou(String id) {
        Intent vstIntent = new Intent("com.tv.kuaisou.action.DetailActivity");
        vstIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        vstIntent.setPackage("com.tv.kuaisou");
        vstIntent.putExtra("id", id);
        DalsaRiaStoreApplication.getInstance().startActivity(vstIntent);
    }

    /**
     * "-1" is the one value that opens the home action without extras. Any other id, including
     * null, opens the competition action with pptv_sports_id set to that id.
     */
    private void openPptvSports(String id) {
        Intent intent = new Intent();
        if ("-1".equals(id)) {
            intent.setAction("android.intent.action.PPTV_HOMESPORTS");
        } else {
            intent.setAction("android.intent.action.COMPETITION_PPTV_OUTIN");
            intent.putExtra("pptv_sports_id", id);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DalsaRiaStoreApplication.getInstance().startActivity(intent);
    }

    /**
     * This is public and mutable: whatever value it holds when dispatchOpen reports becomes the
     * source parameter of the open event.
     */
    public static String statsSource = "3";
    /**
     * These package names act as switch labels in dispatchOpen and, for several handlers, as the
     * explicit Intent target. They must stay compile-time constants for the switch to compile.
     */
    private final String vstPackage = "net.myvst.v2";
    private final String funTvPackage = "com.fun.tv";
    private final String tuzi3Package = "com.luxtone.tuzi3";
    private final String moreTvPackage = "com.moretv.android";
    private final String cibnPackage = "com.cibn.tv";
    private final String beeVideoPackage = "cn.beevideo";
    private final String cibnTvPackage = "cn.cibntv.ott";
    private final String sohuPackage = "com.sohuott.tv.vod";
    private final String molitvPackage = "com.molitv.android";
    private final String gitvPackage = "com.gitvdemo.video";
    private final String tvfanPackage = "tvfan.tv";
    private final String pplivePackage = "com.pplive.androidxl";
    private final String togicPackage = "com.togic.livevideo";
    private final String pptvSportsPackage = "com.pptv.tvsports";
    private final String vcinemaPackage = "com.vcinema.client.tv";
    private final String mangoPackage = "com.starcor.mango";
    private final String dalsariaFitnessPackage = "com.dalsaria.health.fitness";
    private final String ystPackage = "com.xiaodianshi.tv.yst";

    /**
     * The id has the form <kind>_<value>, split on underscore. When the installed version code is
     * above 10, kind main, themeId or trainId selects the main, theme or train action and type 1,
     * 2 or 3. At 10 or below, or with no code found, the main action is used. Example:
     * "themeId_42" on version 11 gives the theme action with themeId=42, while on version 10 it
     * gives the main action with no extra.
     */
    private void openDalsariaFitness(String id) {

        if (!TextUtils.isEmpty(id)) {
            Logger.error("startDalsaRiaJianShen", id);
            String action = "";

            int type = 1;

            String fitnessVersion = PackageUtils.getVersionCodeOf(DalsaRiaStoreApplication.getInstance(), dalsariaFitnessPackage);

            String[] split = id.split("_");

            if (!TextUtils.isEmpty(fitnessVersion) && TypeConvertUtil.parseIntOrDefault(fitnessVersion, 0) > 10) {
                if (split[0].equals("main")) {
                    action = "fitness.action.action.main";
                    type = 1;
                } else if (split[0].equals("themeId")) {
                    action = "fitness.action.action.theme";
                    type = 2;
                } else if (split[0].equals("trainId")) {
                    action = "fitness.action.action.train";
                    type = 3;
                }
            } else {
                action = "fitness.action.action.main";
                type = 1;
            }

            Intent intent = new Intent(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(dalsariaFitnessPackage);


            Logger.error("startDalsaRiaJianShen", split[1] + "==action:" + action + "==type:" + type);
            // Only types 2 and 3 carry an extra; type 1 launches with the action alone.
            if (type == 2) {
                intent.putExtra("themeId", split[1]);
            } else if (type == 3) {
                intent.putExtra("trainId", split[1]);
            }
            DalsaRiaStoreApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * Only two packages have a version rule, and every other name returns false. The current
     * activity serves as the Context for the lookup. Example: kuaisou code 76 is outdated and 77
     * is not; wasu code 3999999 is outdated and 4000000 is not.
     */
    public static boolean isAppVersionOutdated(String packageName) {
        CurrentActivity currentActivity = CurrentActivity.getInstance();
        switch (packageName) {
            case "cn.com.wasu.main":
                return isVersionLessThan(packageName, "4000000", currentActivity);
            case "com.tv.kuaisou":
                return isVersionAtMost(packageName, "76", currentActivity);
        }
        return false;
    }

    /**
     * A missing version code is replaced by "0", so an app that is not installed counts as below
     * any positive threshold. The comparison is strict.
     */
    private static boolean isVersionLessThan(String packageName, String versionCode, Context context) {
        String wasuPackageVersion = PackageUtils.getVersionCodeOf(context, packageName);
        wasuPackageVersion = TextUtils.isEmpty(wasuPackageVersion) ? "0" : wasuPackageVersion;
        return Integer.valueOf(wasuPackageVersion) < Integer.valueOf(versionCode);
    }

    /**
     * This matches isVersionLessThan except that it is inclusive, so a code equal to versionCode
     * also counts as outdated.
     */
    private static boolean isVersionAtMost(String packageName, String versionCode, Context context) {
        String version = PackageUtils.getVersionCodeOf(context, packageName);
        version = TextUtils.isEmpty(version) ? "0" : version;
        return Integer.valueOf(version) <= Integer.valueOf(versionCode);
    }

    /**
     * This is true only for a non-null list holding exactly one app whose package name equals pn.
     * A null pn returns false before equals is reached.
     */
    public static boolean isSingleMatchingPackage(List<NewHotFilmAppBean> moviesApp, String pn) {
        return null != moviesApp && moviesApp.size() == 1 && null != pn
                && pn.equals(moviesApp.get(0).getPackname());
    }

    public static boolean isSingleItemList(List<NewHotFilmAppBean> list) {
        return null != list && list.size() == 1;
    }
}
