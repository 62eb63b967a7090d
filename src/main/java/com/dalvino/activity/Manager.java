/*
 * Static helpers that move the user from one screen to another. Each method builds an Intent for
 * one target activity, adds any extras, starts it, picks a transition animation and, depending on
 * the method or a flag, finishes the screen it came from. Most targets come as a pair. A short
 * overload uses the activity returned by MainActivity.getInstance() as the source and fixed
 * defaults; a long overload takes its own source and hands off to toCommonAct, which does the work
 * on the UI thread. The other methods repeat those steps inline inside runOnUiThread, and every
 * method except toHomeWatcher needs MainActivity.getInstance() to return a live activity when it
 * is called.
 */
package com.dalvino.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import base.main.MainActivity;
import base.utils.PackageUtils;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.AppClassificationListUtil;
import com.dalvino.constant.Constant;
import com.dalvino.dnsoptimize.DNSActivity;
import com.dalvino.bean.AppClassificationThreeLevelBean;
import com.dalvino.Tool.Tools;
import com.cyradex.cesu.NetSpeedActivity;
import com.tv.filemanager.FileManagerActivity;
import com.tv.filemanager.FtpActivity;
import com.dalvino.ui.apkmanager.ApkManagerActivity;
import com.dalvino.ui.myapp.MyAppActivity;
import com.selrirex.AutoBootMangerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state, and every member is static. Choose the short overload when the main activity is
 * the source and the defaults fit; choose the long one when another screen is the source or the
 * finish behaviour must differ.
 */
public class Manager {
    /**
     * Short form: the main activity is the source and it is always finished, so the list replaces
     * the main screen on the back stack.
     */
    public static void toYinyinListActivity(int start, boolean enter) {
        toYinyinListActivity(start, enter, MainActivity.getInstance(), true);
    }

    public static void toYinyinListActivity(int start, boolean enter, Activity activity, boolean isFinishCurAct) {
        // The caller's start value goes in the "start" extra. For example, toYinyinListActivity(3,
        // true) builds an Intent with start=3. toCommonAct then launches it from MainActivity with
        // the zoomout exit animation and finishes MainActivity.
        Intent intent = new Intent(activity, YinyinListActivity.class).putExtra("start", start);
        toCommonAct(activity, intent, enter, isFinishCurAct);
    }

    /**
     * Same pattern as the Yinyin pair, but the argument order differs: this long overload takes
     * the Activity first and start second, while toYinyinListActivity takes start first and the
     * Activity third.
     */
    public static void toYouxiListActivity(int start, boolean enter) {
        toYouxiListActivity(MainActivity.getInstance(), start, enter, true);
    }

    public static void toYouxiListActivity(Activity activity, int start, boolean enter, boolean isFinishCurAct) {
        Intent intent = new Intent(activity, YouxiListActivity.class).putExtra("start", start);
        toCommonAct(activity, intent, enter, isFinishCurAct);
    }

    public static void toYingyongListActivity(int start, boolean enter) {
        toYingyongListActivity(MainActivity.getInstance(), start, enter, true);
    }

    /**
     * Opens YingyongListActivity with the same "start" extra and hand-off to toCommonAct as the
     * other list helpers.
     */
    public static void toYingyongListActivity(Activity activity, int start, boolean enter, boolean isFinishCurAct) {

        Intent intent = new Intent(activity, YingyongListActivity.class).putExtra("start", start);
        toCommonAct(activity, intent, enter, isFinishCurAct);
    }


    /**
     * The three top-list helpers below mirror the list helpers, each with its own target class,
     * and put start in the same "start" extra key.
     */
    public static void toYinyinTopListActivity(int start, boolean enter) {
        toYinyinTopListActivity(MainActivity.getInstance(), start, enter, true);
    }

    public static void toYinyinTopListActivity(Activity activity, int start, boolean enter, boolean isFinishCurAct) {
        Intent intent = new Intent(activity, YinyinTopListActivity.class).putExtra("start", start);
        toCommonAct(activity, intent, enter, isFinishCurAct);
    }

    public static void toYouxiTopListActivity(int start, boolean enter) {
        toYouxiTopListActivity(MainActivity.getInstance(), start, enter, true);
    }

    public static void toYouxiTopListActivity(Activity activity, int start, boolean enter, boolean isFinishCurAct) {
        Intent intent = new Intent(activity, YouxiTopListActivity.class).putExtra("start", start);
        toCommonAct(activity, intent, enter, isFinishCurAct);
    }

    public static void toYingyongTopListActivity(int start, boolean enter) {
        toYingyongTopListActivity(MainActivity.getInstance(), start, enter, true);
    }

    public static void toYingyongTopListActivity(Activity activity, int start, boolean enter, boolean isFinishCurAct) {
        Intent intent = new Intent(activity, YingyongTopListActivity.class).putExtra("start", start);
        toCommonAct(activity, intent, enter, isFinishCurAct);
    }

    /**
     * Unlike the list helpers, the short overload here lets the caller decide whether the main
     * activity is finished. Only the source is fixed to MainActivity.
     */
    public static void toSearchActivity(boolean enter, boolean isFinishCurAct) {
        toSearchActivity(MainActivity.getInstance(), enter, isFinishCurAct);
    }

    public static void toSearchActivity(Activity activity, boolean enter, boolean isFinishCurAct) {
        // Takes no extras, so SearchMainActivity opens with an Intent that carries only its class.
        Intent intent = new Intent(activity, SearchMainActivity.class);
        toCommonAct(activity, intent, enter, isFinishCurAct);
    }

    /**
     * Shared launcher behind every long overload. The Runnable goes through the main activity's
     * runOnUiThread. That runs it at once when already on the UI thread and queues it otherwise,
     * so callers on worker threads are covered. The start, the animation and the finish all act on
     * actFrom, which is captured when the method is called, not when the Runnable runs.
     */
    public static void toCommonAct(final Activity actFrom,final Intent intent,final boolean enter,final boolean isFinishCurAct){

        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                actFrom.startActivity(intent);
                // enter picks the animation pair. True means no animation for the incoming screen
                // and zoomout for the leaving one. False means zoomin for the incoming screen and
                // fade for the leaving one.
                if(enter){
                    // overridePendingTransition applies to the transition just requested, so it
                    // has to come right after startActivity and before finish.
                    actFrom.overridePendingTransition(0, R.anim.zoomout);
                }else{
                    actFrom.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }

                // When this is false, the source stays on the back stack and Back returns to it.
                // When true, the source is finished only after the new activity has been
                // requested.
                if (isFinishCurAct)
                    actFrom.finish();
            }
        });
    }

    /**
     * Opens Main with curTab in main_tab_index. Unlike most helpers here, it never finishes the
     * source. getInstance() is read inside the Runnable, so the activity used is the one current
     * when the Runnable runs, not the one at call time.
     */
    public static void toMainActivity(final boolean enter, final int curTab) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), Main.class);
                intent.putExtra("main_tab_index",curTab);
                MainActivity.getInstance().startActivity(intent);
                if (enter) {
                    act.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
            }
        });

    }

    /**
     * Passes -1 as the tab index when the caller names no tab.
     */
    public static void toMainActivity(final boolean enter) {
        toMainActivity(enter, -1);

    }

    /**
     * Unlike most helpers here, this runs its steps on the calling thread with no runOnUiThread
     * hop. It always starts from MainActivity, whatever context is passed. It adds
     * FLAG_ACTIVITY_NEW_TASK and stores the URL under Constant.Detail_URL, not the plain "url" key
     * that toDetailActivity uses.
     */
    public static void toNewDetailActivity(String url, String zb,boolean isFinishCurActivity,Context context,Class<?> cls){
        // Before the detail screen opens, the VM's maximum heap size from Runtime.maxMemory is
        // handed to Tools.setMinHeapSize.
        Tools.setMinHeapSize(Runtime.getRuntime().maxMemory());
        Intent intent = new Intent();
        intent.setClass(MainActivity.getInstance(), NewDetailActivity.class);
        intent.putExtra(Constant.Detail_URL, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainActivity.getInstance().startActivity(intent);
        MainActivity.getInstance().overridePendingTransition(0, R.anim.zoomout);
        // context is finished only when the flag is set and context really is an Activity. An
        // application or service Context is left untouched and raises no error.
        if (isFinishCurActivity && context instanceof Activity){
            ((Activity)context).finish();
        }
    }


    /**
     * Sends url and zb as separate extras. When the flag is set, the activity finished is the main
     * activity, not necessarily the screen the user was on.
     */
    public static void toDetailActivity(final String url, final String zb, final boolean isFinishCurActivity) {

        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), NewDetailActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("zb", zb);
                MainActivity.getInstance().startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);
                if (isFinishCurActivity)
                    act.finish();
            }
        });

    }

    /**
     * Same as toDetailActivity with one more extra, start_load. It always finishes the main
     * activity, since it has no flag.
     */
    public static void SingleAppRecoomendToDetailActivity(final String url, final String zb, final String start_load) {

        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), NewDetailActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("zb", zb);
                intent.putExtra("start_load", start_load);
                MainActivity.getInstance().startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);

                act.finish();
            }
        });

    }

    /**
     * Always uses the zoomout exit and always finishes the main activity after FilmTjActivity is
     * requested with the url extra.
     */
    public static void toFilmTjActivity(final String url) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), FilmTjActivity.class);
                intent.putExtra("url", url);
                MainActivity.getInstance().startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);
                act.finish();
            }
        });
    }

    /**
     * Same fixed behaviour as toFilmTjActivity, with FilmZtActivity as the target.
     */
    public static void toFilmZtActivity(final String url) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), FilmZtActivity.class);
                intent.putExtra("url", url);
                MainActivity.getInstance().startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);
                act.finish();
            }
        });
    }

    /**
     * The target here is FilmRankActivity, not FilmZtActivity. The url extra, the zoomout exit and
     * the unconditional finish are the same as the methods above.
     */
    public static void toFilmZtActivity2(final String url) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), FilmRankActivity.class);
                intent.putExtra("url", url);
                MainActivity.getInstance().startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);
                act.finish();
            }
        });
    }

    /**
     * Long overload of the FilmRankActivity route. It passes url the same way but lets the caller
     * choose the source, the animation and whether to finish.
     */
    public static void toFilmZtActivity2(Activity activity,String url, boolean enter, boolean isFinishCurAct) {
        Intent intent =new Intent(activity,FilmRankActivity.class).putExtra("url", url);
        toCommonAct(activity, intent, enter, isFinishCurAct);
    }

    /**
     * pos and name both travel as String extras, so a position arrives at MyAppActivity as text,
     * not as an int.
     */
    public static void toMyAppActivity(final String pos, final String name) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), MyAppActivity.class);
                intent.putExtra("pos", pos);
                intent.putExtra("name", name);
                MainActivity.getInstance().startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);
                act.finish();
            }
        });
    }


    /**
     * Default for the download screen: the enter-style animation, and the main activity is
     * finished.
     */
    public static void toDownloadActivity(){

        toDownloadActivity(MainActivity.getInstance(), true, true);
    }


    public static void toDownloadActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity,new Intent(activity, DownloadManagerActivity.class),enter,isFinishCurAct);
    }



    public static void toDNSActivity(){

        toDNSActivity(MainActivity.getInstance(), true, true);
    }


    public static void toDNSActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity, new Intent(activity, DNSActivity.class), enter, isFinishCurAct);
    }


    /**
     * Opens MenuActivity with no animation override and no finish. The system default transition
     * applies and the main activity stays on the back stack.
     */
    public static void toMoreActivity() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.getInstance(), MenuActivity.class);
                MainActivity.getInstance().startActivity(intent);
            }
        });
    }

    /**
     * Default for NewAppUpdateActivity: enter animation, main activity finished.
     */
    public static void toUpdateActivity() {
        toUpdateActivity(MainActivity.getInstance(), true, true);
    }

    public static void toUpdateActivity(Activity activity, boolean enter, boolean isFinishCurAct) {
        toCommonAct(activity,new Intent(activity, NewAppUpdateActivity.class),enter,isFinishCurAct);
    }

    /**
     * Inline form of toCommonAct with the main activity as source and finishing always on. Only
     * the animation is left to the caller.
     */
    public static void toHuodongActivity(final boolean enter) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), HuodongActivity.class);
                MainActivity.getInstance().startActivity(intent);
                if (enter) {
                    act.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
                act.finish();
            }
        });
    }

    /**
     * This default differs from most: the main activity is not finished, so Back returns to it
     * from the uninstall screen.
     */
    public static void toAppUninstallActivity(){
        toAppUninstallActivity(MainActivity.getInstance(), true, false);
    }


    public static void toAppUninstallActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity,new Intent(activity, NewAppUnistallActivity.class), enter, isFinishCurAct);
    }

    /**
     * Overload chosen when a single boolean is passed. It sets the space_shortage extra, always
     * uses the zoomout exit and never finishes the source.
     */
    public static void toAppUninstallActivity(final boolean space_shortage) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), NewAppUnistallActivity.class);
                intent.putExtra("space_shortage",space_shortage);
                MainActivity.getInstance().startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);
            }
        });
    }

    /**
     * Default for ApkManagerActivity: enter animation, main activity finished.
     */
    public static void toInstallActivity() {
        toInstallActivity(MainActivity.getInstance(), true, true);
    }

    public static void toInstallActivity(Activity activity, boolean enter, boolean isFinishCurAct) {
        toCommonAct(activity, new Intent(activity, ApkManagerActivity.class), enter, isFinishCurAct);
    }

    /**
     * Returns the raw list of installed apps from PackageUtils.getInstalledApps (user and system),
     * typed only as List<?>.
     */
    @Deprecated
    public static List<?> getAppList(){
        List<?> list = PackageUtils.getInstance().getInstalledApps(MainActivity.getInstance(), false);
        return list;
    }

    /**
     * If type is null, nothing happens at all: no screen opens and no error is raised. Only type
     * is checked. The other strings go through as given, and appid is sent as an int extra.
     */
    public static void toHuodongDetailActivity(final String big,final String mtime,final String type,final String downurl,final String pn, final int appid) {
        if (type != null) {
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity act = MainActivity.getInstance();
                    Intent intent = new Intent(MainActivity.getInstance(), HuodongDetailActivity.class);
                    intent.putExtra("big", big);
                    intent.putExtra("mtime", mtime);
                    intent.putExtra("type", type);
                    intent.putExtra("downurl", downurl);
                    intent.putExtra("pn", pn);
                    intent.putExtra("appid", appid);
                    MainActivity.getInstance().startActivity(intent);
                    // The animation and the finish both apply to the main activity, the same
                    // instance that started HuodongDetailActivity.
                    MainActivity.getInstance().overridePendingTransition(0, R.anim.zoomout);
                    act.finish();
                }
            });
        }
    }

    /**
     * Opens ZhuangtifengleiActivity with no extras. enter chooses the animation as in toCommonAct,
     * and the main activity is always finished.
     */
    public static void toZhuangtifenleiActivity(final boolean enter) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), ZhuangtifengleiActivity.class);
                MainActivity.getInstance().startActivity(intent);
                if (enter) {
                    act.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
                act.finish();
            }
        });
    }


    /**
     * Inline url variant. It always finishes the main activity; the overload below makes finishing
     * optional and accepts another source.
     */
    public static void toZhuangtiActivity(final String url,final boolean enter){
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), ZhuangtiActivity.class);
                intent.putExtra("url", url);
                MainActivity.getInstance().startActivity(intent);
                if (enter) {
                    act.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
                act.finish();
            }
        });
    }

    /**
     * Puts url in the same "url" extra as the inline version above and hands off to toCommonAct.
     */
    public static void toZhuangtiActivity(Activity activity,String url,boolean enter,boolean isFinishCurAct){
        Intent intent = new Intent(activity,ZhuangtiActivity.class).putExtra("url",url);
        toCommonAct(activity,intent,enter,isFinishCurAct);
    }

    /**
     * Same fixed steps as toZhuangtifenleiActivity, with GameZtActivity as the target.
     */
    public static void toGameZtActivity(final boolean enter) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), GameZtActivity.class);
                MainActivity.getInstance().startActivity(intent);
                if (enter) {
                    act.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
                act.finish();
            }
        });
    }

    /**
     * Passes url to NecessaryInstalledActivity, picks the animation from enter and always finishes
     * the main activity.
     */
    public static void toNecessaryInstalledActivity(final String url, final boolean enter) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), NecessaryInstalledActivity.class);
                intent.putExtra("url", url);
                MainActivity.getInstance().startActivity(intent);
                if (enter) {
                    act.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
                act.finish();
            }
        });
    }

    /**
     * Default: the main activity is the source and is finished.
     */
    public static void toNewActivity() {
        toNewActivity(MainActivity.getInstance(), true);
    }

    /**
     * Posts through the main activity's UI thread but starts from and finishes act, so act can be
     * any live activity. There is no enter flag; the zoomout exit is always used.
     */
    public static void toNewActivity(final Activity act, final boolean isFinishCurActivity) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(act, NewActivity.class);
                act.startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);
                if (isFinishCurActivity)
                    act.finish();
            }
        });
    }

    public static void toTopActivity(boolean enter) {
        toTopActivity(MainActivity.getInstance(), enter, true);
    }

    /**
     * Repeats the toCommonAct steps inline with the same animation choice and a conditional
     * finish, all on the given act.
     */
    public static void toTopActivity(final Activity act,  final boolean enter,final boolean isFinishCurActivity) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(act, AppTopActivity.class);
                act.startActivity(intent);
                if (enter) {
                    act.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }

                if (isFinishCurActivity)
                    act.finish();
            }
        });
    }

    /**
     * The short form finishes the main activity. The caller picks only the animation.
     */
    public static void toSynActivity(boolean enter) {
        toSynActivity(MainActivity.getInstance(), enter, true);
    }

    public static void toSynActivity(Activity activity, boolean enter, boolean isFinishCurAct) {
        toCommonAct(activity, new Intent(activity, SynActivity.class), enter, isFinishCurAct);
    }

    /**
     * num goes as an int extra and title as a String. The main activity is always finished after
     * SynItemActivity is requested.
     */
    public static void toSynItemActivity(final int num, final String title, final boolean enter) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), SynItemActivity.class);
                intent.putExtra("num", num);
                intent.putExtra("title", title);
                MainActivity.getInstance().startActivity(intent);
                if (enter) {
                    act.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
                act.finish();
            }
        });
    }

    /**
     * The target is FtpActivity. The main activity is the source and is always finished.
     */
    public static void toMulitScreenActivity(boolean enter){
        toMulitScreenActivity(MainActivity.getInstance(), enter, true);
    }

    public static void toMulitScreenActivity(Activity activity, boolean enter, boolean isFinishCurAct){
         toCommonAct(activity, new Intent(activity, FtpActivity.class), enter, isFinishCurAct);
    }

    /**
     * This default leaves the main activity open: enter animation, no finish.
     */
    public static void toNetSpeedScreenActivity(){
        toNetSpeedScreenActivity(MainActivity.getInstance(), true, false);
    }

    public static void toNetSpeedScreenActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity, new Intent(activity,NetSpeedActivity.class),enter,isFinishCurAct);
    }

    /**
     * Default for DeviceInfoActivity: enter animation, main activity finished.
     */
    public static void toDeviceInfoActivity(){
        toDeviceInfoActivity(MainActivity.getInstance(), true, true);
    }

    public static void toDeviceInfoActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity, new Intent(activity, DeviceInfoActivity.class), enter, isFinishCurAct);
    }

    /**
     * Default for SettingActivity: enter animation, main activity finished.
     */
    public static void toSettingActivity(){
        toSettingActivity(MainActivity.getInstance(), true, true);
    }

    public static void toSettingActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity, new Intent(activity, SettingActivity.class), enter, isFinishCurAct);
    }

    /**
     * Opens SettingActivity, the same target and Intent as the long toSettingActivity overload.
     */
    public static void toAboutActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity, new Intent(activity, SettingActivity.class), enter, isFinishCurAct);
    }


    /**
     * Default for NewAnQuanActivity: enter animation, main activity finished.
     */
    public static void toAnquanActivity(){
        toAnquanActivity(MainActivity.getInstance(), true, true);
    }

    public static void toAnquanActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity, new Intent(activity, NewAnQuanActivity.class), enter, isFinishCurAct);
    }


    /**
     * Default for AutoBootMangerActivity: enter animation, main activity finished.
     */
    public static void toAutobootActivity(){
        toAutobootActivity(MainActivity.getInstance(), true, true);
    }

    public static void toAutobootActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity, new Intent(activity, AutoBootMangerActivity.class), enter, isFinishCurAct);
    }


    /**
     * Opens DeepCleanActivity with the zoomout exit and does not finish the main activity, so Back
     * returns there.
     */
    public static void toCleanActivity(){
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), DeepCleanActivity.class);
                MainActivity.getInstance().startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);
            }
        });
    }

    /**
     * Opens MessageActivity with no animation override and no finish. It behaves like
     * toMoreActivity.
     */
    public static void toTuisongActivity() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.getInstance(), MessageActivity.class);
                MainActivity.getInstance().startActivity(intent);
            }
        });
    }



    /**
     * Default for FileManagerActivity: enter animation, main activity finished.
     */
    public static void toFileManagerActivity(){
        toFileManagerActivity(MainActivity.getInstance(), true, true);
    }

    public static void toFileManagerActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity, new Intent(activity, FileManagerActivity.class), enter, isFinishCurAct);
    }


    /**
     * Sends a broadcast with a fixed action string through the given context, on the calling
     * thread. It needs no activity, and any receiver registered for that action receives it.
     */
    public static void toHomeWatcher(final Context context) {

        context.sendBroadcast(new Intent("TReceiver.action.home.dialog"));

    }



    /**
     * Same target as toCleanActivity, but the caller chooses the animation. The main activity is
     * still not finished.
     */
    public static void toTuisongCleanActivity(final boolean enter) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), DeepCleanActivity.class);
                MainActivity.getInstance().startActivity(intent);
                if (enter) {
                    act.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
            }
        });
    }

    /**
     * Opens FtpActivity with title and index extras. This differs from toMulitScreenActivity,
     * which sends no extras. The main activity is always finished.
     */
    public static void toRemoteItemActivity(final String title, final boolean enter,final int index){
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), FtpActivity.class);
              intent.putExtra("title", title);
                intent.putExtra("index", index);
                MainActivity.getInstance().startActivity(intent);
                if (enter) {
                    act.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    act.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
                act.finish();
            }
        });
    }

    /**
     * Default for AppAccelerateActivity: enter animation, main activity finished.
     */
    public static void toAppAccelerateActivity(){
        toAppAccelerateActivity(MainActivity.getInstance(), true, true);
    }

    public static void toAppAccelerateActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity, new Intent(activity, AppAccelerateActivity.class), enter, isFinishCurAct);
    }


    /**
     * The short form finishes the main activity and leaves only the animation to the caller.
     */
    public static void toTrafficMonitorActivity(boolean enter){
        toTrafficMonitorActivity(MainActivity.getInstance(), enter, true);
    }

    public static void toTrafficMonitorActivity(Activity activity, boolean enter, boolean isFinishCurAct){
        toCommonAct(activity, new Intent(activity, TrafficMonirotAcvitity.class), enter, isFinishCurAct);
    }

    /**
     * Always uses the zoomout exit and always finishes the main activity after the detail monitor
     * screen is requested.
     */
    public static void toTrafficMonitorDetailActivity(){
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), TrafficMonirotDetailAcvitity.class);
                MainActivity.getInstance().startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);
                act.finish();
            }
        });
    }

    /**
     * The URL goes under Constant.NAME_URL, a different key from the "url" used by most helpers
     * here. The main activity is finished only when the flag is set.
     */
    public static void toBookActivity(final String url, final boolean isFinishCurActivity){
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity act = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), BookActivity.class);
                intent.putExtra(Constant.NAME_URL, url);
                MainActivity.getInstance().startActivity(intent);
                act.overridePendingTransition(0, R.anim.zoomout);
                if (isFinishCurActivity)
                    act.finish();
            }
        });
    }

    /**
     * Calls startActivityForResult on the main activity with request code 1. The login result
     * therefore returns to the main activity's onActivityResult, whichever screen called this.
     */
    public static void toLoginActivity(){
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(MainActivity.getInstance(), LoginActivity.class);
                MainActivity.getInstance().startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Loads the classification list on the calling thread before any UI hop. It then hands off to
     * toCommonAct with the enter animation, without finishing the main activity.
     */
    public static void toThreeLevlelActivity(AppClassificationListUtil.EnumCommonAppListClassificationType type) {

        // putParcelableArrayListExtra needs an ArrayList, hence the cast. If
        // getCommonAppListClassification returns any other List type, this line throws
        // ClassCastException.
        ArrayList<AppClassificationThreeLevelBean> lst = (ArrayList<AppClassificationThreeLevelBean>) AppClassificationListUtil.getInstance().getCommonAppListClassification(MainActivity.getInstance(), type);
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("threeLevelMenuList",lst);
        // The type is sent as its enum ordinal, so the number depends on declaration order.
        // Reordering the enum constants changes the id a receiver gets for the same type.
        intent.putExtra("threeLevelTypeId",type.ordinal());
        intent.setClass(MainActivity.getInstance(), ThreeLevelActivity.class);
        toCommonAct(MainActivity.getInstance(),intent,true,false);
    }



}
