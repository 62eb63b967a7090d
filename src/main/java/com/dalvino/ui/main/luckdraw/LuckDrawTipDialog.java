/*
 * Fetches a luck-draw tip from the server and, when the response and a per-day display limit allow
 * it, shows a dialog with the tip image in one of four corners and a seconds countdown beside it.
 * requestAndShow starts the flow. Its callback drops the result when the host Main activity is
 * finishing or destroyed, then showIfNeeded checks a count stored in shared preferences before
 * building the dialog. The countdown dismisses the dialog when it ends, the center or menu key
 * routes to the tip's jump target, and onDismiss disposes the countdown subscription.
 */
package com.dalvino.ui.main.luckdraw;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import base.utils.SharedPrefsUtil;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.activity.Main;
import com.dalvino.api.ServerApi;
import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.base.router.Router;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.bean.LuckDrawTipResult;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.util.StringUtils;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.uploadfile.tool.TimeFormatter;
import com.dalvino.view.BaseDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class LuckDrawTipDialog extends BaseDialog implements DialogInterface.OnDismissListener {

    public static LuckDrawTipDialog newInstance(Context context) {
        return new LuckDrawTipDialog(context);
    }

    /**
     * This must be set before show, because onCreate reads it. In this class, only showIfNeeded
     * sets it, through setTipBean.
     */
    private LuckDrawTipResult.LuckDrawTipBean luckDrawTip;

    private GonRelativeLayout rootLayout;
    private GonImageView tipImage;
    private GonTextView timerText;

    private Disposable countdownDisposable;

    /**
     * The constructor is private, so instances come only from newInstance inside this class.
     */
    private LuckDrawTipDialog(Context context) {
        super(context, R.style.luck_draw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_luck_draw_tip);
        initViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.dialog_luck_draw_tip_root);
        tipImage = findViewById(R.id.dialog_luck_draw_tip_iv);
        timerText = findViewById(R.id.dialog_luck_draw_timer_tv);

        RelativeLayout.LayoutParams tipImageParams = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
        RelativeLayout.LayoutParams timerParams = (RelativeLayout.LayoutParams) timerText.getLayoutParams();
        // The type picks the corner, and rules are added to the existing params with 80 margins on
        // the outer sides. Case 3 adds only bottom alignment, so its horizontal position comes
        // from the layout's own params. Any other type adds no rules.
        if (null != tipImageParams) {

            switch (luckDrawTip.getType()) {
                case 1:
                    //左上角
                    tipImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    timerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    timerText.setGonMarginLeft(80);
                    timerText.setGonMarginTop(80);
                    break;
                case 2:
                    //右上角
                    tipImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    timerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    timerText.setGonMarginRight(80);
                    timerText.setGonMarginTop(80);
                    break;
                case 3:
                    //左下角
                    tipImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    timerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    timerText.setGonMarginLeft(80);
                    timerText.setGonMarginBottom(80);
                    break;
                case 4:
                    //右下角
                    tipImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    tipImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    timerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    timerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    timerText.setGonMarginRight(80);
                    timerText.setGonMarginBottom(80);
                    break;
            }
        }

        ImageLoader.displayImage(luckDrawTip.getPicRec(), tipImage);

        startCountdown();
    }

    private void startCountdown() {
        // A non-positive down value falls back to 10. intervalRange emits 0 through total, the
        // first immediately and then once a second, so 10 shows "10s" down to "0s" and completes
        // about 10 s after start.
        final int totalSeconds = (luckDrawTip.getDown() > 0 ? luckDrawTip.getDown() : 10);
        Observable.intervalRange(0, totalSeconds + 1, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new CallbackSubscriber<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is kept so onDismiss can stop the ticks if the dialog closes
                        // early, for example by key.
                        countdownDisposable = d;
                    }

                    @Override
                    public void onValue(Long aLong) {
                        // The label is observed on the main-thread scheduler, so the TextView is
                        // updated on the UI thread.
                        timerText.setText((totalSeconds - aLong) + "s");
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        dismiss();
                    }
                });
    }

    private LuckDrawTipDialog setTipBean(LuckDrawTipResult.LuckDrawTipBean bean) {
        this.luckDrawTip = bean;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events with a loaded bean are handled here; every other key falls through
        // to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && luckDrawTip != null) {
            if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode() || KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
                Router.route(getContext(), luckDrawTip.getJumpConfig());
                dismiss();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This guard covers a dismissal before subscription or after the countdown has already
        // ended.
        if (null != countdownDisposable && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    /**
     * 请求接口资源文件并展示
     */
    public static void requestAndShow(final Context context) {
        // The parsed result arrives in onSuccess. onResponse and onError are empty, so a failed
        // request shows nothing.
        ServerApi.fetchLuckDrawTip("", new ResultCallback() {
            @Override
            public void onResponse(String response) {

            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onSuccess(Object success) {
                showTip((LuckDrawTipResult) success);
            }

            public void showTip(LuckDrawTipResult tipResult) {
                // The lifecycle check applies only when the context is Main. isDestroyed needs API
                // 17, so older devices check only isFinishing.
                if (context instanceof Main) {
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (((Main) context).isDestroyed()) {
                            return;
                        }
                    }
                    if (((Main) context).isFinishing()) {
                        return;
                    }
                }
                // The dialog is shown only when the result, its business status, its data and its
                // show flag all pass.
                if (tipResult != null
                        && tipResult.isBizSucceed(false)
                        && null != tipResult.getData()
                        && tipResult.getData().show()) {
                    showIfNeeded(context, tipResult.getData());
                }
            }
        });
    }

    private static void showIfNeeded(Context context, LuckDrawTipResult.LuckDrawTipBean bean) {
        // The flag is set before the limit check, so it is true even when the limit blocks the
        // dialog.
        AppConfig.isShowingDialog = true;
        // shouldShow returns true when today's limit is already used up, so the dialog appears
        // only when it returns false.
        if (!shouldShow(bean.getShow())) {
            newInstance(context)
                    .setTipBean(bean)
                    .show();
        }
    }

    private static boolean shouldShow(int configShow) {
        /**
         * 每次App开启的时候都展示该资源文件
         * 然后对同一天内的展示次数进行限制，提示显示的次数并自增
         * 然后跨天后直接重置统计次数置1
         */
        String timeAndCount = (String) SharedPrefsUtil.get("luck_draw_tip_time", "");
        // The stored value has the form "<formatted time>,<count>".
        String now = TimeFormatter.getInstance().format(System.currentTimeMillis());

        // An empty or malformed entry is reset to the current time with count 1, and the dialog is
        // allowed.
        if (StringUtils.isEmpty(timeAndCount)) {
            String save = String.format("%s,%d", now, 1);
            SharedPrefsUtil.put("luck_draw_tip_time", save);
            return false;
        }

        String[] parts = timeAndCount.split(",");
        if (null == parts || parts.length != 2) {
            String save = String.format("%s,%d", now, 1);
            SharedPrefsUtil.put("luck_draw_tip_time", save);
            return false;
        }

        String lastShowTime = parts[0];
        // A non-numeric count throws NumberFormatException out of this method.
        int showCount = Integer.parseInt(parts[1]);
        if (StringUtils.isSameDate(lastShowTime, now)) {
            // With configShow 2, the first launch of a day writes 1 and shows, the second writes 2
            // and shows, and the third is blocked. The stored time keeps the day's first value.
            if (showCount >= configShow) {
                return true;
            } else {
                SharedPrefsUtil.put("luck_draw_tip_time", String.format("%s,%d", lastShowTime, showCount + 1));
                return false;
            }
        } else {
            // On a new day the count restarts at 1 with the current time, and the dialog is
            // allowed.
            SharedPrefsUtil.put("luck_draw_tip_time", String.format("%s,%d", now, 1));
            return false;
        }
    }
}
