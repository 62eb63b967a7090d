/*
 * Shows the same low-storage prompt as a dialog driven by remote keys and touch. Two
 * IconTextButtonView tabs tagged "sa-0" (continue) and "sa-1" (uninstall) are found by tag, and
 * selectedTag records which one is highlighted. The DialogListener in callback receives key events
 * from the screen that shows the view: left and right move the highlight, confirm acts on it and
 * back closes. show posts creation to the UI thread and sets AppConfig.isTestMode; dismiss removes
 * the dialog and clears that flag, so each show should be matched by one dismiss.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.callback.DialogListener;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class StorageTipView extends RelativeLayout {
    /**
     * Passed to showDialog and dismissDialog, and also called directly by the touch handlers.
     */
    protected DialogListener callback;
    /**
     * Always "sa-0" or "sa-1"; starts at "sa-0" because the continue tab is highlighted first.
     */
    private String selectedTag;

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    public StorageTipView(Context context) {
        super(context);
        super.setBackgroundColor(Color.TRANSPARENT);
        BackgroundImageView backgroudIV = new BackgroundImageView(context);
        backgroudIV.setImage(R.drawable.memory_bg, -1);
        addView(backgroudIV, LayoutUtils.createLayoutParams(576, 300, 766, 451, false));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //提示内容标签：
        TextView titleText;
        titleText = new TextView(context);
        titleText.setTag("tv-0");
        final String[][] s = {{"空间不足提示", "继续安装", "卸载应用", "您的电视空间不足，可能会影响到正常安装！"},
                {"空間不足提示", "繼續安裝", "卸載應用", "您的電視空間不足，可能會影響到正常安裝！"}};
        titleText.setText(s[AppConfig.language][0]);
        titleText.setTextSize(ScaleUtils.scaleTextSize(46) / dm.scaledDensity);

        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        addView(titleText, LayoutUtils.createLayoutParams(576, 330, 766, -1, false));
        //提示内容标签：
        TextView messageText = new TextView(context);
        messageText.setTag("tv-1");
        messageText.setText(s[AppConfig.language][3]);
        messageText.setTextSize(ScaleUtils.scaleTextSize(32) / dm.scaledDensity);
        messageText.setTextColor(Color.WHITE);
        messageText.setGravity(Gravity.START | Gravity.TOP);
        messageText.setEllipsize(TextUtils.TruncateAt.END);
        addView(messageText, LayoutUtils.createLayoutParams(626, 432, 680, -1, false));
        // 继续安装：

        IconTextButtonView tab = new IconTextButtonView(context);
        tab.setTag("sa-0");
        tab.setFs(40);
        tab.setCx(0.4924925f);
        tab.setCy(0.61538464f);
        tab.setBack(R.drawable.liebiao_nav_focus2);
        tab.setFront(R.drawable.liebiao_nav_focus);
        tab.setText(s[AppConfig.language][1]);
        addView(tab, LayoutUtils.createLayoutParams(634, 571, 306, 146, false));
        // Switched on to match the initial selectedTag, so the highlight and the recorded
        // selection agree from the start.
        tab.onSwitchChanged(true);
        selectedTag = "sa-0";
        tab.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts, and returning true consumes every event, so a tap selects
                // this tab and confirms it at once without waiting for release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((IconTextButtonView) findViewWithTag("sa-0")).onSwitchChanged(true);
                    ((IconTextButtonView) findViewWithTag("sa-1")).onSwitchChanged(false);
                    selectedTag = "sa-0";
                    // callback is assigned later in the constructor; the handler reads the field
                    // at touch time, by which point it is set.
                    callback.onConfirm();
                }
                return true;
            }

        });

        // 卸载应用
        tab = new IconTextButtonView(context);
        tab.setTag("sa-1");
        tab.setFs(40);
        tab.setCx(0.4924925f);
        tab.setCy(0.61538464f);
        tab.setBack(R.drawable.liebiao_nav_focus2);
        tab.setFront(R.drawable.liebiao_nav_focus);
        tab.setText(s[AppConfig.language][2]);
        addView(tab, LayoutUtils.createLayoutParams(976, 571, 306, 146, false));
        tab.onSwitchChanged(false);
        tab.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((IconTextButtonView) findViewWithTag("sa-1")).onSwitchChanged(true);
                    ((IconTextButtonView) findViewWithTag("sa-0")).onSwitchChanged(false);
                    selectedTag = "sa-1";
                    // With selectedTag now "sa-1", onConfirm opens the uninstall screen before
                    // closing.
                    callback.onConfirm();
                }
                return true;
            }

        });

        // 对话框回调接口实现
        callback = new DialogListener() {

            // Moves only from "sa-0" to "sa-1"; right on the uninstall tab is ignored.
            @Override
            public void onRight() {
                // 向右
                if (!selectedTag.equals("sa-0"))
                    return;
                ((IconTextButtonView) findViewWithTag("sa-0")).onSwitchChanged(false);
                ((IconTextButtonView) findViewWithTag("sa-1")).onSwitchChanged(true);
                selectedTag = "sa-1";
            }

            @Override
            public void onDown() {
            }

            // Mirror of onRight: moves only from "sa-1" back to "sa-0".
            @Override
            public void onLeft() {
                // 向左
                if (!selectedTag.equals("sa-1"))
                    return;
                ((IconTextButtonView) findViewWithTag("sa-0")).onSwitchChanged(true);
                ((IconTextButtonView) findViewWithTag("sa-1")).onSwitchChanged(false);
                selectedTag = "sa-0";
            }

            @Override
            public void onUp() {

            }

            @Override
            public void onBack() {
                // 返回
                dismiss();
            }

            // Either choice closes the dialog; only "sa-1" first logs the event and opens the
            // low-space uninstall screen.
            @Override
            public void onConfirm() {
                // 选中
                if (selectedTag.equals("sa-1")) {
                    CurrentActivity.onEvent("neicunbuzu_xiezai");
                    ActivityLauncher.openAppUninstallLowSpace(true);
                }
                dismiss();
            }

            @Override
            public void onMenu() {

            }
        };
    }

    /**
     * Can be called off the UI thread, because view creation and display are posted with
     * runOnUiThread; any exception inside is caught and dropped.
     */
    public static void show() {
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    StorageTipView storageTipView = new StorageTipView(CurrentActivity.getInstance());

                    // In NewDetailActivity the activity shows its own tip through showStorageTip
                    // and this new instance is not attached; otherwise the instance is shown full
                    // screen on the current screen with its callback.
                    if(CurrentActivity.getInstance() instanceof NewDetailActivity){
                        ((NewDetailActivity)CurrentActivity.getInstance()).showStorageTip();
                    }else
                    CurrentActivity.getInstance().getCurScr()
                            .showDialog(storageTipView,
                                    LayoutUtils.createLayoutParams(0,0, AppConfig.screenWidth, AppConfig.screenHeight, false),
                                    storageTipView.callback);
                    // Set in both branches; dismiss resets it.
                    AppConfig.isTestMode = true;
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Removes this view through dismissDialog on whichever screen is current at call time, then
     * clears isTestMode.
     */
    public void dismiss() {
        CurrentActivity.getInstance().getCurScr().dismissDialog(this, callback);
        AppConfig.isTestMode = false;
    }
}
