/*
 * Builds explicit Intents for the app's screens and starts them, usually from the Activity that
 * CurrentActivity holds at that moment. Many openX methods pick a target class and hand the Intent
 * to startActivityWithAnim, which posts the launch to the UI thread, applies one of two transition
 * pairs and can finish the caller. Most of the XDefault variants fill in the current activity with
 * zoom-out on and finish off. Other methods post their own Runnable for the same start, animate
 * and finish sequence, and the detail openers choose between two detail screens by device brand.
 * launchFromParams instead assembles an Intent from a semicolon-separated key:value string.
 */
package com.dalvino.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import base.utils.Logger;
import base.utils.SystemUtil;

import com.dalvino.R;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.bean.AppClassificationThreeLevelBean;
import com.dalvino.Tool.AppClassificationListUtil;
import com.dalvino.helper.ListChecker;
import com.dalvino.leanbackmodule.mixDetail.MixDetailActivity;
import com.dalvino.leanbackmodule.mixDetail.MixMoreEvaluateActivity;
import com.dalvino.screen.PushAdScreen;
import com.dalvino.ui.apkmanager.ApkManagerActivity;
import com.dalvino.ui.myapp.MyAppActivity;
import com.dalvino.ui.question.QuestionActivity;
import com.cyradex.cesu.NetSpeedActivity;
import com.dalvino.dnsoptimize.DNSActivity;
import com.selrirex.AutoBootMangerActivity;
import com.tv.filemanager.FileManagerActivity;
import com.tv.filemanager.FtpActivity;

import java.util.ArrayList;

/**
 * Has no fields and only static methods, so every call works against CurrentActivity or the
 * Activity or Context passed in.
 */
public class ActivityLauncher {


    /**
     * The rankType and title extras carry the two strings unchanged to TopListCommonActivity; the
     * animation and finishing are left to startActivityWithAnim.
     */
    public static void startTopList(Activity activity, String titleID, String title, boolean zoomout, boolean finish) {
        Intent i = new Intent(activity, TopListCommonActivity.class);
        i.putExtra("rankType", titleID);
        i.putExtra("title", title);
        startActivityWithAnim(activity, i, zoomout, finish);
    }

    public static void startSearch(boolean zoomout, boolean finish, String enterFrom) {
        // Uses the Activity that is current at call time as the launcher and stores enterFrom
        // under the "source" extra.
        startSearchWithSource(CurrentActivity.getInstance(), zoomout, finish, enterFrom);
    }

    public static void startSearchWithSource(final Activity activity, boolean zoomout, boolean finish, String source) {
        Intent i = new Intent(activity, SearchMainActivity.class);
        i.putExtra("source", source);
        startActivityWithAnim(activity, i, zoomout, finish);
    }

    /**
     * The launch is posted through CurrentActivity's runOnUiThread, but startActivity, the
     * transition and finish all run on the activity argument. overridePendingTransition comes
     * right after startActivity so the transition applies to that launch, and finish comes last so
     * the caller closes only after the new screen has been requested. Any exception thrown inside
     * the Runnable is printed and swallowed, so the caller never learns that the launch failed.
     */
    public static void startActivityWithAnim(final Activity activity, final Intent intent, final boolean zoomout, final boolean finish) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(intent);
                    // With zoomout the new screen appears with no enter animation while the caller
                    // leaves with zoomout; otherwise the new screen zooms in and the caller fades.
                    if (zoomout) {
                        activity.overridePendingTransition(0, R.anim.zoomout);
                    } else {
                        activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                    }
                    if (finish) {
                        activity.finish();
                    }
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * The activity is read inside the Runnable, so it is whichever Activity is current when the UI
     * thread runs the task, which may differ from the one current when this method was called.
     */
    public static void openMainTab(final boolean zoomout, final int tabIndex) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(), Main.class);
                // tabIndex goes to Main unchanged under "main_tab_index"; openHomeTab passes 2 and
                // openMainTabDefault passes -1.
                i.putExtra("main_tab_index", tabIndex);
                CurrentActivity.getInstance().startActivity(i);
                if (zoomout) {
                    activity.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
            }
        });
    }

    /**
     * Unlike openMainTab, this starts Main directly on the calling thread, with no runOnUiThread
     * post and no transition override.
     */
    public static void openHomeTab() {
        Intent i = new Intent(CurrentActivity.getInstance(), Main.class);
        i.putExtra("main_tab_index", 2);
        CurrentActivity.getInstance().startActivity(i);
    }

    //打开主界面
    public static void openMainTabDefault(boolean zoomout) {
        // Forwards -1 as the tab index, so Main gets -1 under "main_tab_index".
        openMainTab(zoomout, -1);
    }

    public static void forwardDetail(String appId, String pageFrom) {
        // Passes a null caller and finish=false, so the "formpush" extra is never set and nothing
        // is finished here.
        openDetail(appId, pageFrom, false, CurrentActivity.getInstance(), null);
    }

    /**
     * The caller is finished before the detail Intent is built, and only when it is really an
     * Activity. The detail screen is NewDetailActivity when the device brand is in ListChecker's
     * primary list and MixDetailActivity otherwise. The current activity is preferred both as the
     * Intent's context and as the launcher, and context is used only when CurrentActivity returns
     * null.
     */
    public static void openDetail(String appid, String pageFrom, boolean finish, Context context, Class<?> caller) {
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
        Intent intent = new Intent();
        // Only a call whose caller class is exactly PushAdScreen marks the Intent with "formpush";
        // subclasses and every other caller leave the extra unset.
        if (caller != null && caller == PushAdScreen.class) {
            intent.putExtra("formpush", true);
        }
        // The brand lookup is repeated on each call, so a change to ListChecker's list takes
        // effect on the next detail launch.
        if (ListChecker.getInstance().isInPrimaryList(SystemUtil.getBrand())) {
            if (CurrentActivity.getInstance() != null) {
                intent.setClass(CurrentActivity.getInstance(), NewDetailActivity.class);
            } else {
                intent.setClass(context, NewDetailActivity.class);
            }
        } else {
            if (CurrentActivity.getInstance() != null) {
                intent.setClass(CurrentActivity.getInstance(), MixDetailActivity.class);
            } else {
                intent.setClass(context, MixDetailActivity.class);
            }
        }

        Logger.logDebug("test", "Manager" + "------------------------" + appid);
        // The app id travels under the "detail_url" key, and the page origin travels under
        // "detail_from".
        intent.putExtra("detail_url", appid);
        intent.putExtra("detail_from", pageFrom);
        // setFlags replaces every flag on the Intent, so NEW_TASK is the only flag this launch
        // carries.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (CurrentActivity.getInstance() != null) {
            CurrentActivity.getInstance().startActivity(intent);
            CurrentActivity.getInstance().overridePendingTransition(0, R.anim.zoomout);
        } else {
            // This branch is reached only when there is no current activity; it then casts context
            // to Activity to apply the zoomout transition.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, R.anim.zoomout);
        }
    }


    /**
     * Follows the same sequence as openDetail: optional finish, the formpush mark, the brand-based
     * screen choice and the launch with zoomout. The only addition is pageFromPrivate, which is
     * stored under "page_from" next to the public "detail_from".
     */
    public static void openDetailWithPageFrom(String appid, String pageFrom, String pageFromPrivate, boolean finish, Context context, Class<?> caller) {
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
        Intent intent = new Intent();
        if (caller != null && caller == PushAdScreen.class) {
            intent.putExtra("formpush", true);
        }
        if (ListChecker.getInstance().isInPrimaryList(SystemUtil.getBrand())) {
            if (CurrentActivity.getInstance() != null) {
                intent.setClass(CurrentActivity.getInstance(), NewDetailActivity.class);
            } else {
                intent.setClass(context, NewDetailActivity.class);
            }
        } else {
            if (CurrentActivity.getInstance() != null) {
                intent.setClass(CurrentActivity.getInstance(), MixDetailActivity.class);
            } else {
                intent.setClass(context, MixDetailActivity.class);
            }
        }

        Logger.logDebug("test", "Manager" + "------------------------" + appid);
        intent.putExtra("detail_url", appid);
        intent.putExtra("detail_from", pageFrom);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is added after setFlags; the order does not matter because setFlags touches
        // only the flags and leaves the extras alone.
        intent.putExtra("page_from", pageFromPrivate);
        if (CurrentActivity.getInstance() != null) {
            CurrentActivity.getInstance().startActivity(intent);
            CurrentActivity.getInstance().overridePendingTransition(0, R.anim.zoomout);
        } else {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, R.anim.zoomout);
        }
    }

    /**
     * Uses the same prefer-current-activity pattern as openDetail, but always targets
     * MixMoreEvaluateActivity with no brand check. The comment id is stored as a long under
     * "MIX_DETAIL_COMMENT_ID".
     */
    public static void openMixMoreEvaluate(long commentId, String appId, boolean finish, Context context) {
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
        Intent intent = new Intent();
        if (CurrentActivity.getInstance() != null) {
            intent.setClass(CurrentActivity.getInstance(), MixMoreEvaluateActivity.class);
        } else {
            intent.setClass(context, MixMoreEvaluateActivity.class);
        }
        intent.putExtra("MIX_DETAIL_COMMENT_ID", commentId);
        intent.putExtra("appid", appId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (CurrentActivity.getInstance() != null) {
            CurrentActivity.getInstance().startActivity(intent);
            CurrentActivity.getInstance().overridePendingTransition(0, R.anim.zoomout);
        } else {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, R.anim.zoomout);
        }
    }

    /**
     * Always finishes the current activity after starting FilmTjActivity, so the film screen
     * replaces the caller on the back stack; data is stored under "url".
     */
    public static void openFilmTj(final String data) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(), FilmTjActivity.class);
                i.putExtra("url", data);
                CurrentActivity.getInstance().startActivity(i);
                activity.overridePendingTransition(0, R.anim.zoomout);
                activity.finish();
            }
        });

    }

    /**
     * Matches openFilmTj except for the target FilmZtActivity: the current activity is always
     * finished, and the transition is always zoomout.
     */
    public static void openFilmZt(final String data) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(), FilmZtActivity.class);
                i.putExtra("url", data);
                CurrentActivity.getInstance().startActivity(i);
                activity.overridePendingTransition(0, R.anim.zoomout);
                activity.finish();
            }
        });

    }

    /**
     * Unlike the other film openers, this one sets no transition and finishes nothing, so the
     * caller stays underneath FilmRankActivity.
     */
    public static void openFilmRank(final String data) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(CurrentActivity.getInstance(), FilmRankActivity.class);
                i.putExtra("url", data);
                CurrentActivity.getInstance().startActivity(i);
            }
        });

    }

    /**
     * Despite its type, data is stored under "pos" as a String, next to "name"; the current
     * activity is always finished after the launch.
     */
    public static void openMyApp(final String data, final String name) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(), MyAppActivity.class);
                i.putExtra("pos", data);
                i.putExtra("name", name);
                CurrentActivity.getInstance().startActivity(i);
                activity.overridePendingTransition(0, R.anim.zoomout);
                activity.finish();
            }
        });

    }

    public static void openDownloadManagerDefault() {
        // Launches from the current activity with zoomout and without finishing the caller; the
        // other XDefault helpers below that pass true, false behave the same way.
        openDownloadManager(CurrentActivity.getInstance(), true, false);
    }

    public static void openDownloadManager(final Activity activity, boolean zoomout, boolean finish) {
        Intent i = new Intent(activity, DownloadManagerActivity.class);
        startActivityWithAnim(activity, i, zoomout, finish);
    }

    public static void openDnsDefault() {
        openDns(CurrentActivity.getInstance(), true, false);
    }


    public static void openAppUpdate(final Activity activity, boolean zoomout, boolean finish) {
        Intent i = new Intent(activity, NewAppUpdateActivity.class);
        startActivityWithAnim(activity, i, zoomout, finish);
    }

    public static void openAppUpdateDefault() {
        openAppUpdate(CurrentActivity.getInstance(), true, false);
    }

    public static void openDns(final Activity activity, boolean zoomout, boolean finish) {
        Intent i = new Intent(activity, DNSActivity.class);
        startActivityWithAnim(activity, i, zoomout, finish);
    }


    public static void openAppUninstallDefault() {
        openAppUninstall(CurrentActivity.getInstance(), true, false);
    }


    public static void openAppUninstall(final Activity activity, boolean zoomOut, boolean finish) {
        Intent intent = new Intent(activity, NewAppUnistallActivity.class);
        startActivityWithAnim(activity, intent, zoomOut, finish);
    }


    /**
     * lowspace is sent as the boolean "space_shortage" extra. The launch always uses zoomout and
     * never finishes the caller, unlike openAppUninstall, which has neither extra nor options.
     */
    public static void openAppUninstallLowSpace(final boolean lowspace) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(),NewAppUnistallActivity.class);
                i.putExtra("space_shortage", lowspace);
                CurrentActivity.getInstance().startActivity(i);
                activity.overridePendingTransition(0, R.anim.zoomout);
            }
        });

    }

    public static void openApkManagerDefault() {
        openApkManager(CurrentActivity.getInstance(), true, false);
    }

    public static void openApkManager(final Activity activity, boolean zoomout, boolean finish) {
        Intent i = new Intent(activity, ApkManagerActivity.class);
        startActivityWithAnim(activity, i, zoomout, finish);
    }

    /**
     * Follows the same start, animate and optional-finish sequence as startActivityWithAnim, but
     * the Runnable launches from the activity that is current when it runs rather than from a
     * passed-in one.
     */
    public static void openZhuangtifenglei(final boolean zoomout, final boolean finish) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(), ZhuangtifengleiActivity.class);
                CurrentActivity.getInstance().startActivity(i);
                if (zoomout) {
                    activity.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
                if (finish) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * The Intent is bound to the current activity, but it is started from the activity argument.
     * "zhuanti_feilei" is always written, with true or false, so the receiver never sees the key
     * missing. setFlags leaves NEW_TASK as the only flag before startActivityWithAnim runs.
     */
    public static void openZhuanti(final Activity activity, String url, boolean zoomout, boolean finish, boolean fromZhuantifenlei) {
        Intent i = new Intent(CurrentActivity.getInstance(), ZhuangtiActivity.class);
        i.putExtra("url", url);
        if (fromZhuantifenlei) {
            i.putExtra("zhuanti_feilei", true);
        } else {
            i.putExtra("zhuanti_feilei", false);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithAnim(activity, i, zoomout, finish);
    }

    /**
     * Has the same Intent as openZhuanti, plus the theme id and theme name as String extras.
     */
    public static void openZhuantiWithTheme(final Activity activity, String url, boolean zoomout, boolean finish, boolean fromZhuantifenlei, String themeId, String themeName) {
        Intent i = new Intent(CurrentActivity.getInstance(), ZhuangtiActivity.class);
        i.putExtra("url", url);
        if (fromZhuantifenlei) {
            i.putExtra("zhuanti_feilei", true);
        } else {
            i.putExtra("zhuanti_feilei", false);
        }
        i.putExtra("themeId", themeId);
        i.putExtra("themeName", themeName);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithAnim(activity, i, zoomout, finish);
    }

    /**
     * Description: 打开应用安装页面
     */
    public static void openNecessaryInstall(final String url, final boolean zoomout) {
        // The url is passed to NecessaryInstalledActivity; this method never finishes the caller
        // in either animation branch.
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(),
                        NecessaryInstalledActivity.class);
                i.putExtra("url", url);
                CurrentActivity.getInstance().startActivity(i);
                if (zoomout) {
                    activity.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
            }
        });
    }

    /**
     * Does not use openNecessaryInstall: it starts NewActivity through openLateAdd from the
     * current activity and leaves the caller open.
     */
    public static void openNecessaryInstallDefault() {
        openLateAdd(CurrentActivity.getInstance(), false);
    }

    /**
     * Always uses the zoomout transition no matter what the caller wants; finish only decides
     * whether the given activity closes after the launch.
     */
    public static void openLateAdd(final Activity activity, final boolean finish) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(activity, NewActivity.class);
                activity.startActivity(i);
                activity.overridePendingTransition(0, R.anim.zoomout);
                if (finish) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Shares the logic of startActivityWithAnim but has no try/catch, so an exception from
     * startActivity here is not caught inside the Runnable.
     */
    public static void openAppTop(final Activity activity, final boolean zoomout, final boolean finish) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(activity, AppTopActivity.class);
                activity.startActivity(i);
                if (zoomout) {
                    activity.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }

                if (finish) {
                    activity.finish();
                }
            }
        });
    }

    public static void openSynDefault(boolean finish) {
        // Unlike most Default helpers, this one uses the zoom-in/fade transition (zoomout=false)
        // and lets the caller decide about finishing.
        openSyn(CurrentActivity.getInstance(), false, finish);
    }

    public static void openSyn(final Activity activity, final boolean zoomout, boolean finish) {
        Intent i = new Intent(activity, SynActivity.class);
        startActivityWithAnim(activity, i, zoomout, finish);
    }

    /**
     * num and title go to SynItemActivity as "num" and "title". The current activity is always
     * finished, whichever transition is chosen.
     */
    public static void openSynItem(final int num, final String title, final boolean zoomout) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(), SynItemActivity.class);
                i.putExtra("num", num);
                i.putExtra("title", title);
                CurrentActivity.getInstance().startActivity(i);
                if (zoomout) {
                    activity.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
                activity.finish();
            }
        });
    }

    public static void openNetSpeedDefault() {
        openNetSpeed(CurrentActivity.getInstance(), true, false);
    }

    public static void openNetSpeed(final Activity activity, boolean zoomout, boolean finish) {
        Intent intent = new Intent(activity, NetSpeedActivity.class);
        startActivityWithAnim(activity, intent, zoomout, finish);
    }

    public static void openDeviceInfoDefault() {
        openDeviceInfo(CurrentActivity.getInstance(), true, false);
    }

    public static void openDeviceInfo(final Activity activity, boolean zoomout, boolean finish) {
        Intent i = new Intent(activity, DeviceInfoActivity.class);
        startActivityWithAnim(activity, i, zoomout, finish);
    }

    public static void openSettingsDefault() {
        openSettings(CurrentActivity.getInstance(), true, false);
    }

    public static void openSettings(final Activity activity, boolean zoomout, boolean finish) {
        Intent intent = new Intent(activity, SettingActivity.class);
        startActivityWithAnim(activity, intent, zoomout, finish);
    }

    public static void openSecurityDefault() {
        openSecurity(CurrentActivity.getInstance(), true, false);
    }

    public static void openSecurity(final Activity activity, boolean zoomout, boolean finish) {
        Intent intent = new Intent(activity, NewAnQuanActivity.class);
        startActivityWithAnim(activity, intent, zoomout, finish);
    }

    public static void openAutoBootManager(final Activity activity, boolean zoomout, boolean finish) {
        Intent intent = new Intent(activity, AutoBootMangerActivity.class);
        startActivityWithAnim(activity, intent, zoomout, finish);
    }

    public static void openDeepClean() {
        // Launches DeepCleanActivity from the activity that is current when the task runs, with
        // zoomout and without finishing it.
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(),
                        DeepCleanActivity.class);
                CurrentActivity.getInstance().startActivity(i);
                activity.overridePendingTransition(0, R.anim.zoomout);
            }
        });
    }

    public static void openFileManager(final Activity activity, boolean zoomout, boolean finish) {
        Intent intent = new Intent(activity, FileManagerActivity.class);
        startActivityWithAnim(activity, intent, zoomout, finish);
    }

    /**
     * Sends an implicit broadcast with only the custom action "TReceiver.action.home.dialog" and
     * no extras; it reaches any receiver whose filter matches that action.
     */
    public static void sendHomeDialogBroadcast(Context context) {
        Intent intent = new Intent("TReceiver.action.home.dialog");
        context.sendBroadcast(intent);
    }

    /**
     * The password argument is stored under the "title" key and type under "index". Unlike most
     * helpers here, startActivity is called on the captured activity variable rather than on a
     * fresh CurrentActivity lookup.
     */
    public static void openRemoteTransItem(final String password, final boolean zoomout, final int type) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(), FtpActivity.class);
                i.putExtra("title", password);
                i.putExtra("index", type);
                activity.startActivity(i);

                if (zoomout) {
                    activity.overridePendingTransition(0, R.anim.zoomout);
                } else {
                    activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                }
            }
        });
    }

    //一健加速
    public static void openAppAccelerateDefault() {
        // Passes zoomout=true and finish=false with the current activity.
        openAppAccelerate(CurrentActivity.getInstance(), true, false);
    }

    //一健加速
    public static void openAppAccelerate(final Activity activity, boolean zoomout, boolean finish) {
        // Hands the AppAccelerateActivity Intent to startActivityWithAnim unchanged, with no
        // extras.
        Intent intent = new Intent(activity, AppAccelerateActivity.class);
        startActivityWithAnim(activity, intent, zoomout, finish);
    }

    public static void openTrafficMonitorWithFlag(boolean zoomout) {
        // Lets the caller pick the transition but never finishes the current activity.
        openTrafficMonitor(CurrentActivity.getInstance(), zoomout, false);
    }

    //流量监控
    public static void openTrafficMonitor(final Activity activity, boolean zoomout, boolean finish) {
        // Follows the same start-and-animate path as the other thin wrappers, with no extras.
        Intent intent = new Intent(activity, TrafficMonirotAcvitity.class);
        startActivityWithAnim(activity, intent, zoomout, finish);
    }

    //应用流量详情
    public static void openTrafficMonitorDetail() {
        // Always finishes the current activity after starting the detail screen with zoomout.
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(),
                        TrafficMonirotDetailAcvitity.class);
                CurrentActivity.getInstance().startActivity(i);
                activity.overridePendingTransition(0, R.anim.zoomout);
                activity.finish();
            }
        });
    }

    //常见问题
    public static void openQuestion() {
        // Launches QuestionActivity with zoomout and leaves the current activity open.
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = CurrentActivity.getInstance();
                Intent i = new Intent(CurrentActivity.getInstance(), QuestionActivity.class);
                CurrentActivity.getInstance().startActivity(i);
                activity.overridePendingTransition(0, R.anim.zoomout);
            }
        });
    }

    public static void openAppClassification(AppClassificationListUtil.EnumCommonAppListClassificationType type) {
        // The list that AppClassificationListUtil returns is cast to ArrayList so it can be put
        // into the Intent as a parcelable list extra. The enum's ordinal, turned into a String,
        // becomes the default id; for example, the third constant becomes "2".
        ArrayList<AppClassificationThreeLevelBean> threeLevelList = (ArrayList<AppClassificationThreeLevelBean>) AppClassificationListUtil.getInstance().getCommonAppListClassification(CurrentActivity.getInstance(), type);
        openThreeLevel("" + type.ordinal(), threeLevelList);
    }

    /**
     * threeLevelMenuList is sent as a parcelable list, so each AppClassificationThreeLevelBean has
     * to be Parcelable. The launch always comes from the current activity with zoomout and no
     * finish.
     */
    public static void openThreeLevel(String threeLevelDefaultId, ArrayList<AppClassificationThreeLevelBean> threeLevelMenuList) {
        Intent i = new Intent();
        i.putParcelableArrayListExtra("threeLevelMenuList", threeLevelMenuList);
        i.putExtra("threeLevelDefaultId", threeLevelDefaultId);
        i.setClass(CurrentActivity.getInstance(), ThreeLevelActivity.class);
        startActivityWithAnim(CurrentActivity.getInstance(), i, true, false);
    }

    /**
     * The four strings are passed as extras with the same names as the parameters. No transition
     * is set and nothing is finished.
     */
    public static void openDetailFeedBack(final String appVername, final String appid, final String apptitle, final String packageName) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(CurrentActivity.getInstance(),
                        DetailFeedBackActivity.class);
                i.putExtra("appid", appid);
                i.putExtra("appVername", appVername);
                i.putExtra("apptitle", apptitle);
                i.putExtra("packageName", packageName);
                CurrentActivity.getInstance().startActivity(i);
            }
        });
    }

    /**
     * Each field of the trimmed string is read as key:value. actionName sets the action,
     * packageName sets the package, schemeUri sets the data, and any other key becomes a String
     * extra. Fields are applied in order, so a repeated key overwrites the earlier value. A null
     * or empty string starts nothing and returns normally.
     */
    public static void launchFromParams(String paramString) throws Exception {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(paramString)) {
                // split drops trailing empty fields, so a trailing ";" is harmless. An empty field
                // in the middle, such as in "a:1;;b:2", yields a one-element array, and the
                // pairSplit[1] read then throws an index error that the catch turns into the
                // generic exception.
                String[] params = paramString.trim().split(";");
                String[] pairSplit = null;
                for (String param : params) {
                    pairSplit = param.split(":");
                    if ("actionName".equals(pairSplit[0])) {
                        intent.setAction(pairSplit[1]);
                    } else if ("packageName".equals(pairSplit[0])) {
                        intent.setPackage(pairSplit[1]);
                    } else if ("schemeUri".equals(pairSplit[0]) && pairSplit[1] != null) {
                        intent.setData(Uri.parse(param.substring(pairSplit[0].length() + 1, param.length())));
                    } else if (pairSplit[0] != null && pairSplit[1] != null) { //拼装数据其他参数
                        // Only the text between the first and second colon is kept, so for "k:a:b"
                        // the extra k gets "a".
                        intent.putExtra(pairSplit[0], pairSplit[1]);
                    }
                }
                // NEW_TASK is set before parsing and stays set because the parsing only changes
                // the action, package, data and extras.
                CurrentActivity.getInstance().startActivity(intent);
            }
        } catch (Exception e) {
            // Every failure, whether from parsing or from startActivity (for example when no
            // activity matches the Intent), is rethrown as one Exception with a fixed message, and
            // the original cause is not attached.
            throw new Exception("数据错误，无法打开  参数不符合规则");
        }
    }

    /**
     * Ignores all three arguments and has no effect.
     */
    public static void noOp(String appid, String pageFrom, boolean finish) {
        // 空方法。
    }

    /**
     * Runs on the calling thread with no runOnUiThread post. The RouterInfo is put under
     * "jumpconfig" as a serializable or parcelable extra, and the boolean "fromadv" is set to true
     * for WelcomeActivity.
     */
    public static void openWelcomeFromAdv(boolean zoomout, RouterInfo routerInfo) {
        final Activity activity = CurrentActivity.getInstance();
        Intent i = new Intent(CurrentActivity.getInstance(), WelcomeActivity.class);
        i.putExtra("fromadv", true);
        i.putExtra("jumpconfig", routerInfo);
        CurrentActivity.getInstance().startActivity(i);
        if (zoomout) {
            activity.overridePendingTransition(0, R.anim.zoomout);
        } else {
            activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
        }
    }
}
