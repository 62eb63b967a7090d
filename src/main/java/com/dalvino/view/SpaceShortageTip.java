/*
 * Pops up a low-storage warning with two buttons, one to clean data and one to uninstall apps. The
 * focused button is tracked by its tag in cur ("sa-0" or "sa-1"). Touch handlers and keyHandler's
 * left, right and ok all share cur, and ok opens the matching manager screen and then hides the
 * popup. showSpaceShortageTip runs on the UI thread and either calls the detail activity's own
 * storage dialog or adds this popup, with keyHandler, to the current screen. It then sets
 * AppConfig.offlineMode, which hide clears.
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

import base.layout.RelativeLayoutHelper;
import base.event.KeyListener;
import base.device.ScreenAdapter;

import base.main.MainActivity;
import base.config.AppConfig;

import com.dalvino.activity.Manager;
import com.dalvino.activity.NewDetailActivity;

public class SpaceShortageTip extends RelativeLayout {

    private TextView titleText;
    private TextView messageText;
    private FButton5 fbClean;
    private FButton5 fbUninstall;
    private String cur;

    protected KeyListener keyHandler;
    /**
     * Row 0 is simplified Chinese and row 1 is traditional. The columns are title, clean label,
     * uninstall label and message. The row is chosen by AppConfig.errorCount, so any value other
     * than 0 or 1 makes the constructor throw.
     */
    private String[][] lang = new String[][]{
            {"空间不足提示", "清理数据", "卸载应用", "您的电视空间不足，可能会影响到正常安装，建议卸载部分应用！"},
            {"空間不足提示", "清理數據", "卸載應用", "您的電視空間不足，可能會影響到正常安裝，建議卸載部分應用！"}
    };

    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    public SpaceShortageTip(Context context) {
        super(context);

        super.setBackgroundColor(Color.TRANSPARENT);
        //背景
        Image im = new Image(context);
        im.setImg("memory_bg.png", -1);
        addView(im, RelativeLayoutHelper.createSizedLayoutParams(576, 300, 766, 451, false));
        // 标题
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        titleText = new TextView(context);
        titleText.setTag("tv-0");
        titleText.setText(lang[AppConfig.errorCount][0]);
        // setTextSize takes sp, so dividing the scaled pixel size by scaledDensity makes the text
        // render at scaleMin(46) pixels; the same applies to the message below.
        titleText.setTextSize(ScreenAdapter.scaleMin(46) / dm.scaledDensity);
        titleText.setTextColor(0xFFFFFFFF);
        titleText.setGravity(Gravity.CENTER);
        addView(titleText, RelativeLayoutHelper.createSizedLayoutParams(576, 330, 766, -1, false));
        //内容
        messageText = new TextView(context);
        messageText.setTag("tv-1");
        messageText.setText(lang[AppConfig.errorCount][3]);
        messageText.setTextSize(ScreenAdapter.scaleMin(32) / dm.scaledDensity);
        messageText.setTextColor(0xFFFFFFFF);
        messageText.setGravity(Gravity.START | Gravity.TOP);
        messageText.setEllipsize(TextUtils.TruncateAt.END);
        addView(messageText, RelativeLayoutHelper.createSizedLayoutParams(626, 432, 680, -1, false));
        //按钮1 清理
        fbClean = new FButton5(context);
        fbClean.setTag("sa-0");
        fbClean.setFs(40);
        fbClean.setCx(0.4924925F);
        fbClean.setCy(80f / 130f);
        fbClean.setBack("liebiao_nav_focus2.png");
        fbClean.setFront("liebiao_nav_focus.png");
        fbClean.setText(lang[AppConfig.errorCount][1]);
        addView(fbClean, RelativeLayoutHelper.createSizedLayoutParams(634, 571, 306, 146, false));
        // Clean starts focused, matching the initial value of cur.
        fbClean.focusChanged(true);
        cur = "sa-0";
        // A press moves focus to this button and then runs the same ok path as the key. The
        // handler returns true, so every touch on the button is consumed.
        fbClean.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    FButton5 sa0 = findViewWithTag("sa-0");
                    sa0.focusChanged(true);
                    FButton5 sa1 = findViewWithTag("sa-1");
                    sa1.focusChanged(false);
                    cur = "sa-0";
                    // keyHandler is assigned later in this constructor, but touches can only
                    // arrive after construction, so it is set by then.
                    keyHandler.ok();
                }
                return true;
            }
        });
        //按钮2 卸载
        fbUninstall = new FButton5(context);
        fbUninstall.setTag("sa-1");
        fbUninstall.setFs(40);
        fbUninstall.setCx(0.4924925F);
        fbUninstall.setCy(80f / 130f);
        fbUninstall.setBack("liebiao_nav_focus2.png");
        fbUninstall.setFront("liebiao_nav_focus.png");
        fbUninstall.setText(lang[AppConfig.errorCount][2]);
        addView(fbUninstall, RelativeLayoutHelper.createSizedLayoutParams(976, 571, 306, 146, false));
        fbUninstall.focusChanged(false);
        fbUninstall.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    FButton5 sa1 = findViewWithTag("sa-1");
                    sa1.focusChanged(true);
                    FButton5 sa0 = findViewWithTag("sa-0");
                    sa0.focusChanged(false);
                    cur = "sa-1";
                    keyHandler.ok();
                }
                return true;
            }
        });

        keyHandler = new KeyListener() {
            public void up() {
            }

            public void right() {
                FButton5 fb1 = null;
                FButton5 fb2 = null;
                // Right acts only from "sa-0"; on "sa-1" it does nothing, so focus never wraps.
                // Left mirrors this.
                if (cur.equals("sa-0")) {
                    fb1 = findViewWithTag("sa-0");
                    fb1.focusChanged(false);
                    fb2 = findViewWithTag("sa-1");
                    fb2.focusChanged(true);
                    cur = "sa-1";
                }
            }

            public void menu() {
            }

            public void left() {
                FButton5 fb1 = null;
                FButton5 fb2 = null;
                if (cur.equals("sa-1")) {
                    fb1 = findViewWithTag("sa-0");
                    fb1.focusChanged(true);
                    fb2 = findViewWithTag("sa-1");
                    fb2.focusChanged(false);
                    cur = "sa-0";
                }
            }

            public void down() {
            }

            // Back closes the popup without logging an event or navigating.
            public void back() {
                hide();
            }

            public void ok() {
                // An event is logged before navigating, and the popup hides afterwards whichever
                // branch ran.
                if (cur.equals("sa-0")) {
                    MainActivity.onEvent("neicunbuzu_qingli");
                    Manager.toCleanActivity();
                } else if (cur.equals("sa-1")) {
                    MainActivity.onEvent("neicunbuzu_xiezai");
                    Manager.toAppUninstallActivity(true);
                }
                hide();
            }
        };
    }

    public static void showSpaceShortageTip() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    final SpaceShortageTip spaceShortageTip = new SpaceShortageTip(MainActivity.getInstance());
                    if (MainActivity.getInstance() instanceof NewDetailActivity) {
                        ((NewDetailActivity) (MainActivity.getInstance())).showStorageDialog();
                    } else {
                        MainActivity.getInstance().getCurScr().addPopView(spaceShortageTip, RelativeLayoutHelper.createSizedLayoutParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false), spaceShortageTip.keyHandler);
                    }
                    // Set in both branches; only hide resets it.
                    AppConfig.offlineMode = true;
                } catch (Exception e) {
                }
            }
        });
    }

    public void hide() {
        // Removes the popup together with the same key handler it was added with.
        MainActivity.getInstance().getCurScr().removePopView(this, this.keyHandler);
        AppConfig.offlineMode = false;
    }

}
