/*
 * Runs the startup self-update check and the chain of popups that follows it, and provides the
 * full-screen prompt that downloads and installs a newer build. checkUpdate uses the cached static
 * updateBean or asks the server; handleUpdateResult may first show a tip dialog, and
 * applyUpdateBean then stores server flags in preferences and AppConfig and decides between an
 * update prompt, a toast, or no update. When no blocking update prompt is shown, control moves on
 * through the novice guide, force push, returned-customer and boot recommendation steps. Each of
 * these steps hands on to the next when it has nothing to show or its request fails, and the chain
 * mostly ends in BootPopupFlow.finish. The prompt view listens to DownloadManager only while its
 * window is visible and reacts only to the download entry with id "0".
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.callback.DialogListener;
import base.utils.AndroidUtil;
import base.utils.Event;
import base.utils.EventPoster;
import base.utils.PackageUtils;
import base.utils.SharedPrefsUtil;
import base.utils.SystemUtil;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.Main;
import com.dalvino.activity.guide.dialog.NoviceGuideDialog;
import com.dalvino.api.URLs;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.image.ImagePreloader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.BootRecommendResponse;
import com.dalvino.bean.DalsariaUpdateBean;
import com.dalvino.bean.EventBean;
import com.dalvino.bean.NoviceGuideRecommendBean;
import com.dalvino.bean.PushDialogBean;
import com.dalvino.bean.ReturnedCustomBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.observer.DownloadEntryListener;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.Tool.AppClassificationListUtil;
import com.dalvino.helper.ChannelChecker;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.UpdateStatHelper;
import com.dalvino.leanbackmodule.push.ForcePushHelper;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.dialog.RecommendDialog;
import com.dalvino.screen.MainScreen2;
import com.dalvino.ui.main.dialog.MainTipDialog;
import com.dalvino.view.cache.ReturnedCustomDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 商城更新提示框，同时负责启动时的更新检查及后续弹窗流程
 */
@SuppressLint("ClickableViewAccessibility")
public class UpdateView extends RelativeLayout {
    /**
     * Server update info cached in a static field; checkUpdate skips the network request when it
     * is already set, and the request callback sets it only from a non-null response.
     */
    public static DalsariaUpdateBean updateBean;
    /**
     * URL of the new APK, set by bindUpdate and by applyUpdateBean when the server reports a
     * higher version code.
     */
    public static String apkUrl;
    /**
     * Set only when a newer version exists and the server sends a non-null value; in the
     * big-version branch, either this or apkUrl being non-empty allows the prompt.
     */
    private static String dbUrl;
    /**
     * Filled from a non-empty getTjurl; a null or empty value leaves the previous value in place,
     * and while this is null or empty, checkNoviceGuide jumps straight to the force push step.
     */
    private static String tjUrl;

    // 按钮
    private IconTextButtonView updateButton;
    /**
     * The progress bar and its label replace updateButton while a download runs; updateProgress
     * switches between the two states.
     */
    private ProgressBarView progressBar;
    private TextView progressText;
    /**
     * Handed to the current screen's showDialog and dismissDialog and also called directly by the
     * touch handler; showOnCurScreen does nothing while it is null.
     */
    private DialogListener clickListener;
    private TextView des;
    /**
     * Rows are picked by AppConfig.language, so it must be 0 or 1; the columns hold the heading,
     * the button label, the downloading label and the network error message.
     */
    private String[][] name = {{"更新内容:", "立即更新", "正在下载", "网络发生错误,请稍候再进行更新"}, {"更新內容:", "立即更新", "正在下載", "網絡發生錯誤，請稍候再進行更新"}};
    /**
     * Added to DownloadManager only while the view's window is visible, so progress updates reach
     * a prompt that is on screen.
     */
    private DownloadEntryListener downloadListener = new DownloadEntryListener() {

        @Override
        public void onEntryChanged(DownloadEntry entry) {

            // Only the self-update download, created with id "0" in startDownload, drives this
            // view; all other downloads are ignored.
            if (!entry.id.equals("0")) {
                return;
            }
            switch (entry.status) {
                // 状态为已完成，进行安装操作
                case completed:
                    // Reports completion to the stats helper before the version is recorded and
                    // the install starts.
                    UpdateStatHelper.report("4");

                /*记录更新的最新版本*/
                    SharePreferenceSaveHelper.putValue(DalsaRiaStoreApplication.getInstance(), "UPDATE_LAST_CODE", SystemUtil.getVersionCode(DalsaRiaStoreApplication.getInstance()));
                    // The stored version code lets the next checkUpdate notice an upgrade; passing
                    // the total as both values fills the bar to 100%.
                    updateProgress(entry.totalLength, entry.totalLength);
                    // If the install throws, the button comes back and the error text is shown.
                    // Otherwise the prompt is removed below.
                    try {
                        AndroidUtil.installApk(CurrentActivity.getInstance(), new File(entry.filePath),
                                "com.coocaa.dalvino", true);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        // The call passes total 0 and current 100, so current > total and
                        // updateProgress takes the branch that hides the bar and shows the button
                        // again.
                        updateProgress(0, 100);
                        Toast.makeText(getContext(), name[AppConfig.language][3],
                                Toast.LENGTH_SHORT).show();
                        // Leaving the switch here skips showOnCurScreen, so the prompt stays up
                        // for another try.
                        break;
                    }

                    // Despite its name, this removes the prompt from the current screen once the
                    // installer has been started.
                    showOnCurScreen();
                    break;
                // 状态为下载中
                case downloading:
                    // 状态为等待
                case idle:
                case waiting:
                case connecting:
                case pauseding:
                case resumed:
                    // Every in-progress state feeds the bar with the entry's byte counts, and the
                    // first such call swaps the button for the bar.
                    updateProgress(entry.totalLength, entry.currentLength);
                    break;
                // Any status not listed above is treated as a failure: the button comes back and
                // the localized network error is shown.
                default:
                    updateProgress(0, 100);
                    Toast.makeText(getContext(), name[AppConfig.language][3],
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public UpdateView(Context context, final DalsariaUpdateBean updateBeans) {
        super(context);
        // ARGB 0xe6 alpha gives a mostly opaque black overlay behind the panel.
        setBackgroundColor(0xe6000000);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundResource(R.drawable.au_bg);

        // Centres the 663×708 panel; with a 1920×1080 screen its top-left corner is (628, 186).
        addView(relativeLayout, LayoutUtils.createLayoutParams((AppConfig.screenWidth - 663) / 2,
                (AppConfig.screenHeight - 708) / 2, 663, 708, false));

        ImageView weixinImage = new ImageView(context);
        ImageLoader2.displayImageWithResource(AppConfig.defaultImageUrl,weixinImage, R.drawable.weixin);
        // Language is initialised here, before any name[AppConfig.language] lookup below picks the
        // text row.
        AppConfig.initLanguage();
        // Right edge sits 20 px in from the screen edge (width − 390 with a 370-wide image), and
        // the bottom lines up with the panel's bottom: panel top + 708 − 357.
        addView(weixinImage,
                LayoutUtils.createLayoutParams(AppConfig.screenWidth - 390,
                        (AppConfig.screenHeight - 708) / 2 + 708 - 357,
                        370, 357, true));

        DisplayMetrics dm = getResources().getDisplayMetrics();

        TextView text = new TextView(context);
        text.setText(name[AppConfig.language][0]);
        text.setTextColor(Color.WHITE);
        // Dividing by scaledDensity turns the scaled size, treated as pixels, into sp, the unit
        // setTextSize(float) expects.
        text.setTextSize(ScaleUtils.scaleSize(30) / dm.scaledDensity);

        relativeLayout.addView(text, LayoutUtils.createLayoutParams(60, 120, -1, -1, false));

        des = new TextView(context);
        des.setTextColor(Color.WHITE);

        des.setTextSize(ScaleUtils.scaleSize(30) / dm.scaledDensity);
        relativeLayout.addView(des, LayoutUtils.createLayoutParams(60, 190, -1, -1, false));


        // The button starts visible and in its focused look; bindUpdate shows it again each time
        // the prompt is bound.
        updateButton = new IconTextButtonView(context);
        updateButton.setTag("au-0");
        updateButton.setFs(40);
        updateButton.setCx(0.4924925f);
        updateButton.setCy(0.61538464f);
        updateButton.setBack(R.drawable.db1_1);
        updateButton.setFront(R.drawable.db1_2);
        updateButton.setText(name[AppConfig.language][1]);

        relativeLayout.addView(updateButton,
                LayoutUtils.createLayoutParams(165, 558, 333, 130, false));
        updateButton.setFocusedState(true);
        updateButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The download starts on ACTION_DOWN, not on release, and returning true consumes
                // every touch event on the button.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickListener.onConfirm();
                }

                return true;
            }
        });

        // The progress bar and its label start INVISIBLE so that updateProgress can tell from the
        // bar's visibility that it must swap them in.
        progressBar = new ProgressBarView(context);
        progressBar.setBack(R.drawable.progress2);
        progressBar.setFront(R.drawable.progress1);
        progressBar.setVisibility(INVISIBLE);
        relativeLayout.addView(progressBar,
                LayoutUtils.createLayoutParams(0, 650, 663, 40, false));

        progressText = new TextView(context);
        progressText.setText(name[AppConfig.language][2]);
        progressText.setTextColor(Color.WHITE);
        progressText.setTextSize(ScaleUtils.scaleSize(30) / dm.scaledDensity);
        progressText.setVisibility(INVISIBLE);
        relativeLayout.addView(progressText,
                LayoutUtils.createLayoutParams(10, 580, -1, -1, false));

        // Confirm starts the download; back dismisses the prompt and resumes the main flow; the
        // other keys are ignored.
        clickListener = new DialogListener() {

            // 点击更新按钮，开始下载
            @Override
            public void onConfirm() {
                UpdateStatHelper.report("2");
                // Uses the bean passed to the constructor, not the static updateBean.
                startDownload(updateBeans);
            }

            // 取消更新，移除提示框
            @Override
            public void onBack() {
                UpdateStatHelper.report("3");
                // Dismissing comes first, then postMainMessage lets the main flow continue without
                // an update.
                showOnCurScreen();
                postMainMessage();
            }

            @Override
            public void onMenu() {
            }

            @Override
            public void onUp() {

            }

            @Override
            public void onDown() {

            }

            @Override
            public void onLeft() {

            }

            @Override
            public void onRight() {

            }
        };
    }


    /**
     * Posted after the prompt is cancelled, when there is no update info to apply after the tip
     * step, and when the novice guide closes.
     */
    public static void postMainMessage() {
        EventPoster.post2(new Event<Integer>(4104, 4));
    }


    /**
     * Saving today's date first means showUpdateDialog will not build another prompt until the
     * date changes.
     */
    private void bindUpdate(DalsariaUpdateBean updateBeans) {
        //记录最后一次弹出更新提示的日期
        SharePreferenceSaveHelper.saveValue(CurrentActivity.getInstance(), "last_pop_update_date", getDeviceTimeOfYMD());

        // The description text and apkUrl come from the bean, and the button-not-bar state is
        // reset before the prompt is shown.
        des.setText(updateBeans.getAppdes());
        apkUrl = updateBeans.getAppurl();

        updateButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);

        // The prompt is shown full screen through the current screen, which receives clickListener
        // for its key handling.
        CurrentActivity.getInstance().getCurScr()
                .showDialog(
                        this,
                        LayoutUtils.createLayoutParams(0, 0, AppConfig.screenWidth,
                                AppConfig.screenHeight, false), clickListener);
    }

    /**
     * Adding and removing the observer with window visibility keeps the listener registered only
     * while the prompt is visible.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            registerDownloadListener(getContext());
        } else {
            unregisterDownloadListener(getContext());
        }
    }

    // 注册下载状态监听
    private void registerDownloadListener(Context context) {
        DownloadManager.getInstance(context).addObserver(downloadListener);
    }

    // 注销下载状态监听
    private void unregisterDownloadListener(Context context) {
        DownloadManager.getInstance(context).removeObserver(downloadListener);
    }

    /**
     * 检查商城更新
     */
    public static void checkUpdate() {
        //如果记录的版本不为0 表示记录过一次 且版本小于当前版本
        int record = SharePreferenceSaveHelper.getInt(DalsaRiaStoreApplication.getInstance(), "UPDATE_LAST_CODE", 0);
        // Zero means no version was recorded; a recorded 120 with 121 now running means the update
        // was installed, so it is reported once and the key is removed.
        if (record != 0 && record < SystemUtil.getVersionCode(DalsaRiaStoreApplication.getInstance())) {
            UpdateStatHelper.report("5");
            SharePreferenceSaveHelper.remove(DalsaRiaStoreApplication.getInstance(), "UPDATE_LAST_CODE");
        }

        // A cached bean goes straight to applyUpdateBean, skipping the tip dialog in
        // handleUpdateResult.
        if (updateBean != null) {
            // 已有更新信息，直接使用
            applyUpdateBean(updateBean);
            return;
        }
        // 请求服务器获取更新信息
        ServerApi.fetchSelfUpdate(null, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                a((DalsariaUpdateBean) result);
            }


            public void a(DalsariaUpdateBean res) {
                // A null result takes the error path, so the flow still continues with no update
                // info.
                if (res == null) {
                    onError(null, null);
                    return;
                }
                // The flag is set true on a usable response and false on error.
                CurrentActivity.setMainSer(true);
                // 存储服务器返回的更新信息
                updateBean = res;
                // 处理服务器返回结果
                handleUpdateResult(res);
            }

            @Override
            public void onError(Call call, Exception e) {
                CurrentActivity.setMainSer(false);
                // Passing null still lets handleUpdateResult show the tip dialog or post the main
                // message, so startup never stalls on a failed request.
                handleUpdateResult((DalsariaUpdateBean) null);
            }

            @Override
            public void onResponse(String response) {

            }
        }, URLs.DALSARIA_MARKET_UPDATE);


    }

    /**
     * Runs on the UI thread because it builds views, and shows the prompt at most once per
     * calendar day.
     */
    public static void showUpdateDialog(final DalsariaUpdateBean updateBeans) {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //如果最后一次弹出更新通知时间与设备时间相等不弹出
                    String time = SharePreferenceSaveHelper.getString(CurrentActivity.getInstance(), "last_pop_update_date", "first_time");
                    // getDeviceTimeOfYMD returns an empty string if formatting fails, which also
                    // differs from any stored date.
                    if (!getDeviceTimeOfYMD().equals(time)) {
                        UpdateView uv = new UpdateView(
                                CurrentActivity.getInstance(), updateBeans);
                        uv.bindUpdate(updateBeans);
                        UpdateStatHelper.report("1");
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Returns the device's current date as yyyy-MM-dd, or an empty string if formatting throws.
     */
    private static String getDeviceTimeOfYMD() {
        String yyyyMMdd = "";

        try {
            yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
                    System.currentTimeMillis()));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return yyyyMMdd;
    }

    /**
     * True when the size bits are LARGE or XLARGE, or when the whole screenLayout value equals
     * SCREENLAYOUT_SIZE_UNDEFINED.
     */
    public static boolean isLargeScreen(Context context) {
        return ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                || context.getResources().getConfiguration().screenLayout == Configuration.SCREENLAYOUT_SIZE_UNDEFINED);
    }

    /**
     * A stored main_tip of "false" skips the tip dialog; small screens otherwise get it, and large
     * screens go on at once; in every branch a bean is applied, or the main message is posted when
     * there is none.
     */
    public static void handleUpdateResult(final DalsariaUpdateBean updateBeans) {
        String main_tip = SharePreferenceSaveHelper.getString(CurrentActivity.getInstance(), "main_tip");
        // main_tip is "false" only after the user picked never-remind, so the same handling
        // follows without the dialog.
        if (main_tip != null && main_tip.equals("false")) {
            if (updateBeans != null) {
                applyUpdateBean(updateBeans);
            } else {
                postMainMessage();
            }
            return;
        }
        if (!isLargeScreen(CurrentActivity.getInstance())) {

            // Continue and never-remind both dismiss the dialog and carry on; quit closes the
            // activity and ends the flow.
            final MainTipDialog dialog = new MainTipDialog(CurrentActivity.getInstance());
            dialog.setOnTipClickListener(new MainTipDialog.OnTipClickListener() {
                @Override
                public void onContinue() {
                    dialog.dismiss();
                    if (updateBeans != null) {
                        applyUpdateBean(updateBeans);
                    } else {
                        postMainMessage();
                    }
                }

                @Override
                public void onNeverRemind() {
                    // Storing "false" makes later calls take the early branch above.
                    SharePreferenceSaveHelper.putValue(CurrentActivity.getInstance(), "main_tip", "false");
                    dialog.dismiss();
                    if (updateBeans != null) {
                        applyUpdateBean(updateBeans);
                    } else {
                        postMainMessage();
                    }
                }

                @Override
                public void onQuit() {
                    dialog.dismiss();
                    CurrentActivity.getInstance().quit();
                }
            });
            dialog.show();

        } else {
            if (updateBeans != null) {
                applyUpdateBean(updateBeans);
            } else {
                postMainMessage();
            }
        }
    }

    // 处理更新信息，按需弹出更新提示
    private static void applyUpdateBean(final DalsariaUpdateBean updateBeans) {
        // Any exception in here is printed, and the rest of the flow started from this call does
        // not run.
        try {
            /**获取应用分类列表*/
            AppClassificationListUtil.getInstance().checkSync(CurrentActivity.getInstance(), updateBeans.getItemCode());

            String brand = updateBeans.getBrand();
            SharePreferenceSaveHelper.saveValue(CurrentActivity.getInstance(), "tv_brand", brand);

            SharePreferenceSaveHelper.saveValue(DalsaRiaStoreApplication.getInstance(), "install_type", updateBeans.getInstall_type());

            // Any non-zero server value counts as a forced upgrade, and the result is saved under
            // "SysAppOff".
            if (updateBeans.getSys_app_off() != 0) {
                AppConfig.isUpgradeForced = true;
            } else {
                AppConfig.isUpgradeForced = false;
            }

            SharePreferenceSaveHelper.putValue(CurrentActivity.getInstance(), "SysAppOff", AppConfig.isUpgradeForced);

            int vc = updateBeans.getVerCode();

            final String tu = updateBeans.getTjurl();
            // Only a non-empty value replaces tjUrl, so an empty field keeps the earlier URL.
            if (tu != null && tu.length() > 0) {
                if (!tu.equals(tjUrl))
                    tjUrl = tu;
            }

            int versionCode = CurrentActivity.getInstance().getVersionCode();

            // Starts from the installed version name and is overwritten with the server's name
            // only when the server has a newer build.
            AppConfig.appVersion = CurrentActivity.getInstance().getVersion();

            // Installed 120 against server 121 enters the update branch; an equal or lower server
            // code goes to the else branch.
            if (versionCode < vc) {
                AppConfig.appVersion = updateBeans.getVerName();
                AppConfig.lastTabId = vc;
                apkUrl = updateBeans.getAppurl();
                if (updateBeans.getDburl() != null) {
                    dbUrl = updateBeans.getDburl();
                }

                // Clearing isFeatureEnabled makes checkReturnedCustomer later skip the boot
                // recommendation.
                AppConfig.isFullScreen = true;
                AppConfig.isFeatureEnabled = false;

                // A bean counts as a big version only when start is non-empty and status is "d";
                // otherwise it is a minor update.
                if (!TextUtils.isEmpty(updateBeans.getStart())) {
                    if (updateBeans.getStatus().equals("d")) {
                        updateBeans.setBigVersion(true);
                    }
                }

                // Sets the update dot on the management tab, but only when the current screen is
                // MainScreen2 and that tab exists.
                if (CurrentActivity.getInstance() != null && CurrentActivity.getInstance().getCurScr() != null && CurrentActivity.getInstance().getCurScr() instanceof MainScreen2) {
                    // No management tab in the list: no dot to set.
                    if (((MainScreen2) CurrentActivity.getInstance().getCurScr()).getGuanli() != null) {
                        ((MainScreen2) CurrentActivity.getInstance().getCurScr()).getGuanli()
                                .setShowDot(true);
                    }
                }

                boolean isNeedUpdate = false;
                // A big version may show the blocking prompt and does not start the novice guide
                // chain from here.
                if (updateBeans.isBigVersion()) {

                    if (!TextUtils.isEmpty(dbUrl) || !TextUtils.isEmpty(apkUrl)) {
                        String version_update = SharePreferenceSaveHelper.getStringValue(DalsaRiaStoreApplication.getInstance(), "version_update");
                        // A stored "true" always allows the prompt; an empty value allows it only
                        // outside partner channels; any other value suppresses it.
                        if (!TextUtils.isEmpty(version_update) && version_update.equals("true") || (TextUtils.isEmpty(version_update) && !ChannelChecker.getInstance().isAnyPartnerChannel())) {
                            isNeedUpdate = true;
                            showUpdateDialog(updateBeans);
                        }
                    }
                    // When no prompt is shown, Main is told the check is done; with a prompt this
                    // call is not made here.
                    if (!isNeedUpdate && CurrentActivity.getInstance() instanceof Main) {
                        ((Main) CurrentActivity.getInstance()).onUpdateCheckFinished();
                    }
                } else {
                    // For a minor update, the guide chain runs and a toast follows after one
                    // second instead of the prompt.
                    checkNoviceGuide();
                    // Handler() binds to the calling thread's Looper, so this needs to be called
                    // on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateHint();
                        }
                    }, 1000);
                }
            } else {
                // No newer version: the popup chain continues, and Main is told the check is
                // finished.
                checkNoviceGuide();
                if (CurrentActivity.getInstance() instanceof Main) {
                    ((Main) CurrentActivity.getInstance()).onUpdateCheckFinished();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 检查并显示新手引导
     */
    public static void checkNoviceGuide() {
        // Whitelisted channels stop here, so none of the later popups run.
        if (PackageUtils.isWhitelistChannel()) {
            return;
        }

        // Without a tjUrl, the guide request is skipped and the chain moves to force push.
        if (tjUrl == null || tjUrl.equals("")) {
            checkForcePush();
            return;
        }

        // 判断是否是第一次打开
        String first = SharePreferenceSaveHelper.getString(CurrentActivity.getInstance(), "firstInstall");
        // A missing or "true" firstInstall counts as a first launch and posts a sticky event that
        // later subscribers still receive.
        if (first == null || first.equals("true")) {
            EventBus.getDefault().postSticky(new EventBean(1));
        }

        String firstShow = SharePreferenceSaveHelper.getString(CurrentActivity.getInstance(),
                "firstInstallShow");

        // Guide not yet shown; a failed request stores "true" again so the next launch retries.
        if (firstShow == null || firstShow.equals("true")) {
            // The timeout is cut to 1 second so a slow server cannot hold up startup, and onError
            // and onResponse put it back to 20 seconds.
            OkHttpClientManager.getInstance().setOkHttpTimeOut(1, TimeUnit.SECONDS);
            ServerApi.fetchNoviceGuideRecommend("noviceguide", new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    a((NoviceGuideRecommendBean) result);
                }

                //新手引导返回
                public void a(NoviceGuideRecommendBean noviceGuideBean) {
                    showNoviceGuide(noviceGuideBean);
                }

                @Override
                public void onError(Call call, Exception e) {
                    OkHttpClientManager.getInstance().setOkHttpTimeOut(20, TimeUnit.SECONDS);
                    // Keeps the guide pending, marks the failure on Main, and posts event 4104
                    // with value 1 in place of the guide.
                    SharePreferenceSaveHelper.putValue(CurrentActivity.getInstance(), "firstInstallShow",
                            "true");
                    Main.noviceGuideFailed = true;
                    EventPoster.post2(new Event<Integer>(4104, 1));
                }

                @Override
                public void onResponse(String response) {
                    OkHttpClientManager.getInstance().setOkHttpTimeOut(20, TimeUnit.SECONDS);
                }
            });
        } else {
            checkForcePush();
        }
    }

    /**
     * Single hand-off point from the force push step to the returned-customer step.
     */
    private static void proceedAfterPush() {
        checkReturnedCustomer();
    }

    /**
     * 请求并显示强制推送弹窗
     */
    private static void checkForcePush() {
        // When ForcePushHelper says to skip, the chain goes straight on without a request.
        if (!ForcePushHelper.shouldSkipRequest()) {
            OkHttpClientManager.getInstance().setOkHttpTimeOut(1, TimeUnit.SECONDS);
            ServerApi.fetchForcePushList("forcePush", new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    a((List<PushDialogBean>) result);
                }

                public void a(List<PushDialogBean> list) {
                    // A false return means no push dialog was shown, so the chain continues; when
                    // dialogs are shown, this callback stops here.
                    if (!ForcePushHelper.showDialogs(CurrentActivity.getInstance(), list)) {
                        proceedAfterPush();
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    OkHttpClientManager.getInstance().setOkHttpTimeOut(20, TimeUnit.SECONDS);
                    proceedAfterPush();
                }

                @Override
                public void onResponse(String response) {
                    OkHttpClientManager.getInstance().setOkHttpTimeOut(20, TimeUnit.SECONDS);
                }
            });

        } else {
            proceedAfterPush();
        }
    }

    /**
     * 显示新手引导
     *
     * @param noviceGuideResult 请求结果，包含要显示的引导项
     */
    private static void showNoviceGuide(NoviceGuideRecommendBean noviceGuideResult) {
        // A null result or an empty item list leaves firstInstallShow unchanged and starts no
        // further popup from here.
        if (noviceGuideResult != null && noviceGuideResult.getItems() != null
                && noviceGuideResult.getItems().size() > 0) {
            // 存储isfirst，以后都不需要显示了
            SharePreferenceSaveHelper.putValue(CurrentActivity.getInstance(), "firstInstallShow", "false");

            // The dialog work runs on the UI thread, and isFeatureEnabled is cleared so the boot
            // recommendation is skipped later.
            CurrentActivity.getInstance().runOnUiThread(() -> {
                AppConfig.isFeatureEnabled = false;

                // Second-partner channels skip the guide dialog and go to force push even though
                // items exist.
                if (ChannelChecker.getInstance().isSecondPartnerChannel()) {
                    checkForcePush();
                } else {
                    showGuideDialog(noviceGuideResult.getItems());
                }
            });
        }
    }

    /**
     * Shows the guide dialog; dismissing it posts a sticky EventBean(5) and the main message.
     */
    private static void showGuideDialog(List<NoviceGuideRecommendBean.ItemsBean> beans) {
        NoviceGuideDialog ng = new NoviceGuideDialog(
                CurrentActivity.getInstance(), beans);
        try {
            ng.show();
            // The dismiss listener is attached after show(); if show() throws, the exception is
            // printed and no listener is set.
            ng.setOnDismissListener(dialogInterface -> {
                EventBus.getDefault().postSticky(new EventBean(5));
                postMainMessage();
            });

        } catch (Exception e) {

            ThrowableExtension.printStackTrace(e);
        }
        // Focus moves to "ar-0" whether or not show() succeeded.
        FocusDrawer.getInstance().focusTo("ar-0");
    }

    private static void showNewVersionToast() {
        Toast.makeText(CurrentActivity.getInstance(), "发现新版本,请到设置中更新", Toast.LENGTH_LONG).show();
    }

    /**
     * Minor updates get only this long toast pointing the user to settings, not the prompt.
     */
    static void showUpdateHint() {
        showNewVersionToast();
    }

    /**
     * Runs on the UI thread so it can be called from the download callbacks; current > total
     * restores the button, and any other pair shows the bar.
     */
    private void updateProgress(final long total, final long current) {

        if (progressBar != null) {
            CurrentActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // startDownload calls (100, 0), which shows an empty bar; the error paths call
                    // (0, 100), which brings the button back.
                    if (current > total) {
                        updateButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        progressText.setVisibility(View.INVISIBLE);
                    } else {
                        // Items are swapped only on the first progress call, when the bar is still
                        // hidden.
                        if (progressBar.getVisibility() == View.INVISIBLE) {
                            updateButton.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            progressText.setVisibility(View.VISIBLE);
                        }

                        // The max is reset on every call because totalLength may change while the
                        // download connects.
                        progressBar.setMax(total);
                        progressBar.setProgress(current);
                        progressBar.invalidate();
                    }
                }
            });
        }

    }

    /**
     * 从当前屏幕移除
     */
    public void showOnCurScreen() {
        // With no activity or screen there is nothing to dismiss from, so it returns quietly.
        if (CurrentActivity.getInstance() == null
                || CurrentActivity.getInstance().getCurScr() == null) {
            return;
        }

        if (clickListener == null) {
            return;
        }

        CurrentActivity.getInstance().getCurScr()
                .dismissDialog(this, clickListener);
    }


    /**
     * 开始下载
     */
    public void startDownload(DalsariaUpdateBean updateBeans) {
        // Any earlier entry "0" for this URL is deleted first, then an empty bar is shown right
        // away while the new entry is added 500 ms later.
        DownloadManager.getInstance(getContext()).delete(true, updateBeans.getAppurl(), "0");
        updateProgress(100, 0);

        final DalsariaUpdateBean updateBeanss = updateBeans;
        // The delayed Runnable uses a final copy of the bean; getContent_length must hold a
        // decimal int, or parseInt throws inside the Runnable.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Id "0" is the id the download listener filters on, so this entry drives the
                // prompt's progress.
                DownloadEntry downloadEntry = new DownloadEntry("0", updateBeanss.getAppurl(), "dalvino", "", "com.coocaa.dalvino", updateBeanss.getMd5v(), Integer.parseInt(updateBeanss.getContent_length()), updateBeanss.getReurl(), updateBeanss.getReurl2());
                DownloadManager.getInstance(getContext()).add(
                        downloadEntry
                );
            }
        }, 500);

    }

    /**
     * 回流用户
     */
    private static void checkReturnedCustomer() {
        // Shows the returned-customer dialog when the server asks for it; otherwise it moves on to
        // the boot recommendation or ends the popup flow.
        ServerApi.fetchReturnedCustomer("postReturnedCustomer", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                a((ReturnedCustomBean) result);
            }

            //回流用户。。。
            public void a(ReturnedCustomBean returnedCustomBean) {
                // If the activity is finishing or destroyed, the callback returns without showing
                // anything and without calling BootPopupFlow.finish.
                if (CurrentActivity.getInstance().isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && CurrentActivity.getInstance().isDestroyed()))
                    return;

                // Needs isUp equal to 1 and a non-empty list; type 1 selects the dialog variant
                // through the boolean argument.
                if (returnedCustomBean != null && returnedCustomBean.getIsUp() == 1 && !ListUtils.isEmpty(returnedCustomBean.getList())) {
                    AppConfig.isFeatureEnabled = false;
                    ReturnedCustomDialog customDialog = ReturnedCustomDialog.create(CurrentActivity.getInstance(),
                            returnedCustomBean.getType() == 1);
                    customDialog.setData(returnedCustomBean.getList(), returnedCustomBean.getBg(), returnedCustomBean.getTitle()).show();
                } else {
                    // Today's date in the default locale is compared with the stored date of the
                    // last boot recommendation.
                    String today = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(System.currentTimeMillis());
                    // If the feature flag was cleared by an earlier step, or a recommendation was
                    // already shown today, the flow ends here.
                    if (!AppConfig.isFeatureEnabled
                            || ((String) SharedPrefsUtil.get("last_time_boot_recommend_date", "")).equals(today)) {
                        BootPopupFlow.finish();
                    } else {
                        showBootRecommend();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed request still ends the popup flow, so startup is not left waiting.
                BootPopupFlow.finish();
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    private static void showBootRecommend() {
        // Picks one currently valid recommendation at random and shows it; if none is valid, it
        // ends the popup flow.
        ServerApi.fetchBootRecommend("postBootRecommendData", new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                a((BootRecommendResponse.BootRecommendDataRoot) result);
            }

            public void a(BootRecommendResponse.BootRecommendDataRoot bootRecommendDataRoot) {
                if (bootRecommendDataRoot != null
                        && !ListUtils.isEmpty(bootRecommendDataRoot.getList())) {
                    List<BootRecommendResponse.BootRecommendDataRoot.RecommendData> dataList = bootRecommendDataRoot.getList();
                    //随机挑选处于有效期内的推荐
                    while (dataList.size() > 0) {
                        int rand = new Random().nextInt(dataList.size());
                        BootRecommendResponse.BootRecommendDataRoot.RecommendData data = dataList.get(rand);
                        // Start, end and now are all in seconds; with start 1000 and end 2000,
                        // only now values 1001 to 1999 qualify.
                        long start = Long.parseLong(data.getSttime());
                        long end = Long.parseLong(data.getEdtime());
                        long now = System.currentTimeMillis() / 1000;

                        // The picture is preloaded before the dialog opens, and returning here
                        // skips BootPopupFlow.finish.
                        if (now > start && now < end) {
                            //得到合适图片
                            ImagePreloader.load(CurrentActivity.getInstance(),
                                    data.getPic(),
                                    null, false);

                            new RecommendDialog(CurrentActivity.getInstance(), data).show();
                            return;
                        } else {
                            // Removes the entry from the list the response returned, so the next
                            // random pick cannot choose it again.
                            dataList.remove(rand);
                        }
                    }
                }
                // Reached when the list is null or empty, or when every entry is outside its time
                // window.
                BootPopupFlow.finish();
            }

            @Override
            public void onError(Call call, Exception e) {
                BootPopupFlow.finish();
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }
}
