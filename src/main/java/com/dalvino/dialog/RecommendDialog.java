/*
 * Shows a boot-time recommendation popup: an image from the server data, an optional countdown
 * that closes the popup when it runs out, and an OK action that opens an installed app or starts a
 * download and install flow. initDelegate sizes the image, starts an RxJava interval that updates
 * remainingSeconds, and later widens the countdown label to show a skip hint. onClick, onKey, show
 * and dismiss report events, record today's date in preferences and stop the interval. The
 * countdown state (remainingSeconds, skipHint and countDownDisposable) is shared between the
 * background ticks, the width animation and dismiss.
 */
package com.dalvino.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import base.utils.PackageUtils;
import base.utils.SharedPrefsUtil;
import base.utils.TypeConvertUtil;
import base.utils.device.StatisticsReporter;

import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalvino.R;
import com.dalvino.activity.BaseActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.router.Router;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.DimenUtil;
import com.dalvino.bean.BootRecommendResponse;
import com.dalvino.downloader.DownloadFileHelper;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.InstallHelper;
import com.dalvino.ui.main.discover.dialog.AppDownloadDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Recommend dialog on boot.<br/>
 */

public class RecommendDialog extends BaseDialog implements View.OnClickListener, View.OnKeyListener {

    /**
     * Set from the recommendation's count-down switch; only "1" enables the visible countdown and
     * the auto-dismiss.
     */
    private boolean countDownEnabled;

    /**
     * Static record of the recommendation passed to the most recent downloadApp call; it is
     * cleared at the start of each call and stays null when that data has no app.
     */
    public static BootRecommendResponse.BootRecommendDataRoot.RecommendData pendingRecommend = null;

    /**
     * Seconds still shown on the label; the default of 10 is replaced by the dwtime value in
     * initDelegate.
     */
    private int remainingSeconds = 10;

    private int totalSeconds = 10;

    /**
     * Text placed before the seconds on the label; it stays empty until expandCountDownView sets
     * it near the end of its animation.
     */
    private String skipHint = "";

    /**
     * Handle for the countdown interval, captured in onSubscribe so that dismiss can stop the
     * ticks.
     */
    private Disposable countDownDisposable;

    private BootRecommendResponse.BootRecommendDataRoot.RecommendData recommend;

    private GonImageView imageView;

    private GonTextView
            countDownView,
            tipView;

    private AppDownloadDialog appDialog;

    public RecommendDialog(Context context, BootRecommendResponse.BootRecommendDataRoot.RecommendData recommendData){
        super(context);
        recommend = recommendData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_boot_recommend);
        initDelegate();
        BaseActivity.onEvent("popup");
    }

    private void initDelegate() {
        imageView = findViewById(R.id.recommend_dialog_img);
        countDownView = findViewById(R.id.recommend_dialog_count_down);
        tipView = findViewById(R.id.recommend_dialog_tip);
        // A width or height of "0" keeps the layout's own image size; otherwise both strings are
        // parsed as ints and applied.
        if(!recommend.getWidth().equals("0") && !recommend.getHeight().equals("0")){
            imageView.setGonSize(Integer.parseInt(recommend.getWidth()), Integer.parseInt(recommend.getHeight()));
        }
        totalSeconds = Integer.parseInt(recommend.getDwtime());
        remainingSeconds = totalSeconds;
        if(Build.VERSION.SDK_INT >= 16){
            tipView.setBackground(DrawableUtils.createRoundDrawable(DimenUtil.getColor(R.color.transparent_black_54), 40.0F));
            countDownView.setBackground(DrawableUtils.createRoundDrawable(DimenUtil.getColor(R.color.transparent_black_54), 40.0F));
        }
        ImageLoader.loadImage(recommend.getPic(), imageView);
        imageView.setOnKeyListener(this);
        imageView.requestFocus();
        imageView.setOnClickListener(this);
        countDownView.setText(remainingSeconds + "s");
        SpannableString spannableString = new SpannableString("按「OK键」立即查看");
        // Characters 1 to 5 of the prompt are "「OK键」", so only the bracketed key name gets the
        // highlight colour.
        spannableString.setSpan(new ForegroundColorSpan(DimenUtil.getColor(R.color.search_opaque)), 1, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(spannableString);
        countDownEnabled = recommend.getCountDownSwitch().equals("1");
        if (countDownEnabled){
            tipView.setVisibility(View.VISIBLE);
            countDownView.setVisibility(View.VISIBLE);
            // When the countdown is shown, two display events are reported, one with the countdown
            // text and one with the tip text; both use element type "4".
            StatisticsReporter.reportEvent(
                    "dbsc_popup",
                    "show",
                    System.currentTimeMillis(),
                    StatisticsReporter.popupElementParams(
                            countDownView.getText().toString(),
                            "4",
                            null,
                            null
                    )
            );
            // interval(0, 1s) emits its first tick at once, so with dwtime 5 the label reads 4s
            // immediately and 0s after four seconds, and the tick at five seconds makes
            // remainingSeconds -1 and dismisses; emissions arrive on a background scheduler, so
            // text changes are posted to the view.
            Observable.interval(0L, 1, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    countDownDisposable = d;
                }

                @Override
                public void onNext(Long aLong) {
                    remainingSeconds --;
                    if(remainingSeconds != -1){
                        countDownView.post(() -> {
                            countDownView.setText(skipHint + remainingSeconds + "s");
                            // Expansion happens when the elapsed seconds equal rttime; for
                            // example, with a total of 10 and rttime 3 it happens when the label
                            // reaches 7s.
                            if (totalSeconds - remainingSeconds == Integer.parseInt(recommend.getRttime())){
                                expandCountDownView();
                            }
                        });
                    }else {
                        dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
            StatisticsReporter.reportEvent(
                    "dbsc_popup",
                    "show",
                    System.currentTimeMillis(),
                    StatisticsReporter.popupElementParams(
                            tipView.getText().toString(),
                            "4",
                            null,
                            null
                    )
            );
        }else {
            tipView.setVisibility(View.GONE);
            countDownView.setVisibility(View.GONE);
        }
        // The app show event is sent only when the recommendation carries app data; "0" means the
        // package is already installed and "1" means it is not.
        if(recommend != null && recommend.getApp() != null){
            StatisticsReporter.reportEvent(
                    "dbsc_popup",
                    "show",
                    System.currentTimeMillis(),
                    StatisticsReporter.popupParams(
                            PackageUtils.isPackageInstalled(
                                    getContext(),
                                    recommend.getApp().getPackname()
                            ) ? "0" : "1",
                            recommend.getAppid(),
                            recommend.getApp().getPackname(),
                            recommend.getApp().getTitle(),
                            "4"
                    )
            );
        }
    }

    /**
     * Widens the countdown label from 100 to 385 over 200 ms; after 180 ms of play time it sets
     * the skip hint and right-aligns the text, so later ticks show text like "按「返回键」跳过 | 7s".
     */
    private void expandCountDownView() {
        ValueAnimator animator = ValueAnimator.ofInt(100, 385);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            if (animation.getCurrentPlayTime() > 180) {
                skipHint = "按「返回键」跳过 | ";
                countDownView.setGravity(Gravity.END);
                countDownView.setText(skipHint + remainingSeconds + "s");
            }
            countDownView.setGonWidth(value);
            countDownView.requestLayout();
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // The server click report is sent before the package check, so it is sent even when the
        // method returns early.
        ServerApi.reportBootRecommendStatistics(recommend.getId(), recommend.getAppid());
        BaseActivity.onEvent("click_popup");
        RouterInfo jumpInfo = recommend.getJumpConfig();
        String packageName = jumpInfo.getPackageName();
        // With no target package name, the method returns here, skipping navigation, the click
        // event and dismiss, so the popup stays open.
        if(TextUtils.isEmpty(packageName)){
            return;
        }
        if(PackageUtils.isPackageInstalled(getContext(), packageName)){
            Router.navigate(BaseActivity.getInstance(), jumpInfo);
        }else {
            downloadApp(recommend);
        }
        // The installed flag is read again here, after navigation or the download start, rather
        // than reusing the earlier result.
        if(recommend != null && recommend.getApp() != null){
            StatisticsReporter.reportEvent(
                    "dbsc_popup",
                    "click",
                    System.currentTimeMillis(),
                    StatisticsReporter.popupParams(
                            PackageUtils.isPackageInstalled(
                                    getContext(),
                                    recommend.getApp().getPackname()
                            ) ? "0" : "1",
                            recommend.getAppid(),
                            recommend.getApp().getPackname(),
                            recommend.getApp().getTitle(),
                            "4"
                    )
            );
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The show date is stored as formatted text under last_time_boot_recommend_date, written
        // after super.show().
        SharedPrefsUtil.put("last_time_boot_recommend_date",
                new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(System.currentTimeMillis()));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The disposable is null when the countdown was never started; disposing it stops further
        // ticks from updating the label or calling dismiss again.
        if(countDownDisposable != null && !countDownDisposable.isDisposed()){
            countDownDisposable.dispose();
        }
    }

    /**
     * 任意按键时上报退出弹窗事件.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reports exit_popup for every key-down on the image and returns false, so the key still
        // goes to the view's normal handling, including the click.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            BaseActivity.onEvent("exit_popup");
        }
        return false;
    }

    private void downloadApp(BootRecommendResponse.BootRecommendDataRoot.RecommendData recommendData) {
        // Cleared first, so an early return for missing app data leaves no stale pending
        // recommendation.
        pendingRecommend = null;
        if (recommendData == null || recommendData.getApp() == null) {
            return;
        }
        pendingRecommend = recommendData;

        BootRecommendResponse.BootRecommendDataRoot.RecommendData.AppBean app = recommendData.getApp();
        DownloadManager downloadManager = DownloadManager.getInstance(BaseActivity.getInstance());
        DownloadEntry downloadEntry = downloadManager.getEntry(recommendData.getAppid());
        if(downloadEntry != null){
            // A completed entry is installed directly only if the downloaded file exists and its
            // length equals the app's declared content length; otherwise the download dialog is
            // shown and the download is started again below.
            if(downloadEntry.status == DownloadStatus.completed){
                File file = DownloadFileHelper.getInstance().getDownloadFile(app.getDburl(), BaseActivity.getInstance());
                if(file != null && file.exists() && file.length() == Long.parseLong(app.getContentLength())){
                    InstallHelper.install(BaseActivity.getInstance(), downloadEntry, false);
                    return;
                }
            }
            showAppDialog(recommendData);
            // An entry that is already downloading only gets the dialog; returning here avoids a
            // second download request.
            if(downloadEntry.status == DownloadStatus.downloading){
                return;
            }
        }else {
            showAppDialog(recommendData);
        }

        // The app id is trimmed and parsed with 0 as the fallback, and the installed version code
        // is passed with the offered vcode so the helper can decide what action to take.
        DownloadAppStatusHelper.getInstance().handleDownloadClick(
                app.getPackname(),
                TypeConvertUtil.parseIntOrDefault(app.getAppid().trim(), 0),
                app.getVname(),
                PackageUtils.getVersionCodeOf(BaseActivity.getInstance(), app.getPackname()),
                app.getVcode(),
                action ->{
                    // A new DownloadEntry is queued only when the helper reports the start action;
                    // the content length is parsed as an int for the entry.
                    if (action == DownloadAppStatusHelper.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doStart) {
                        DownloadEntry entry = new DownloadEntry(app.getAppid(), app.getDburl(), app.getTitle(), app.getAppico(), app.getPackname(), app.getMd5v(), Integer.parseInt(app.getContentLength()), app.getReurl(),app.getReurl2());
                        DownloadManager.getInstance(BaseActivity.getInstance()).add(entry);
                    }
                },
                true
        );
    }

    /**
     * 显示下载应用提示窗
     * */
    private void showAppDialog(BootRecommendResponse.BootRecommendDataRoot.RecommendData recommendData){
        // Without app data no download dialog is shown.
        if(recommendData == null || recommendData.getApp() == null){
            return ;
        }

        // Each call builds a new download dialog and replaces the previous reference in appDialog.
        appDialog = new AppDownloadDialog(BaseActivity.getInstance(), recommendData.getTitle(), recommendData.getApp().getAppico(), recommendData.getApp().getPackname(), recommendData.getApp().getContentLength());
        if(!appDialog.isShowing()){
            appDialog.show();
        }
    }
}
