/*
 * Popup menu for one app with two buttons, run (bm-1) and uninstall (bm-2), labelled in the
 * language picked by AppConfig.language. show records the target package and title and attaches
 * the view to the current screen; hide detaches it. focusTag tracks the highlighted button, and
 * setFocus switches the old button off and the new one on. A touch, or the D-pad plus
 * Enter/center, picks an action, and the menu then hides. Both actions use packageName, so show or
 * setPn has to set it first.
 */
package com.dalvino.ui.myapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.callback.DialogListener;
import base.utils.AndroidUtil;
import base.utils.device.StatisticsReporter;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.helper.MusicHelper;
import com.dalvino.ui.advertising.AdvertisingManager;
import com.dalvino.view.IconTextButtonView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MyAppMenuView extends RelativeLayout {
    /**
     * The row is indexed by AppConfig.language, so that value must be 0 or 1: row 0 is simplified
     * and row 1 traditional Chinese. Column 0 is run and column 1 is uninstall.
     */
    private String[][] buttonLabels = {{"运行", "卸载"}, {"運行", "卸載"}};
    /**
     * Holds "bm-1" or "bm-2", the tags setFocus looks up; it starts on bm-1.
     */
    String focusTag;
    private String packageName;
    private String appTitle;

    @SuppressLint("ClickableViewAccessibility")
    public MyAppMenuView(Context context) {
        super(context);

        super.setBackgroundResource(R.drawable.menu_bg);

        IconTextButtonView bm1 = new IconTextButtonView(context);
        bm1.setTag("bm-1");
        bm1.setFront(R.drawable.liebiao_nav_focus);
        bm1.setBack(R.drawable.liebiao_nav_focus2);
        bm1.setText(buttonLabels[AppConfig.language][0]);
        bm1.setFs(40);
        bm1.setCx(0.5f);
        bm1.setCy(0.6f);
        // bm2 below uses the same layout arguments except 265 in place of 94, and up/down keys
        // move between the two buttons.
        super.addView(bm1, LayoutUtils.layoutParams(53, 94, 316, 146, false));

        bm1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch acts on press and launches the app straight away, without the
                // AdvertisingManager step used by the Enter key, then reports the open event.
                // Returning true consumes every touch on the button.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 运行应用
                    setFocus("bm-1");
                    AndroidUtil.launchApp(getContext().getApplicationContext(),
                            packageName);
                    hide();

                    StatisticsReporter.reportEvent("dbsc_app_action", "open",
                            System.currentTimeMillis(), StatisticsReporter.appParams(packageName,
                                    appTitle, "", "0", "6"));
                }
                return true;
            }
        });

        // bm1 starts highlighted to match focusTag, since setFocus turns off whichever button
        // focusTag names.
        bm1.onSwitchChanged(true);
        focusTag = "bm-1";

        IconTextButtonView bm2 = new IconTextButtonView(context);
        bm2.setTag("bm-2");
        bm2.setFront(R.drawable.liebiao_nav_focus);
        bm2.setBack(R.drawable.liebiao_nav_focus2);
        bm2.setText(buttonLabels[AppConfig.language][1]);
        bm2.setFs(40);
        bm2.setCx(0.5f);
        bm2.setCy(0.6f);
        super.addView(bm2, LayoutUtils.layoutParams(53, 265, 316, 146, false));

        bm2.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 卸载
                    setFocus("bm-2");

                    // Uninstall passes the current activity as context, and unlike run it reports
                    // no statistics event.
                    AndroidUtil.clearInstallTask(CurrentActivity.getInstance(), packageName);

                    hide();
                }
                return true;
            }
        });

        // Every callback method is empty, so this view reacts only through its own touch and key
        // handlers.
        callback = new DialogListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onBack() {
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


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Stops ancestors from intercepting the buttons' touches. Before attach getParent is
            // null, and the catch absorbs the resulting exception.
            getParent().requestDisallowInterceptTouchEvent(true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int code = event.getKeyCode();
            if (code == KeyEvent.KEYCODE_BACK) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                hide();
                return true;
            } else if (code == KeyEvent.KEYCODE_DPAD_CENTER
                    || code == KeyEvent.KEYCODE_ENTER) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);//确定音效

                // With run focused, the open event is reported first. The launch goes to
                // AdvertisingManager.loadAndShow as a callback, so it runs only when that manager
                // calls it.
                if (focusTag.equals("bm-1")) {
                    StatisticsReporter.reportEvent("dbsc_app_action", "open",
                            System.currentTimeMillis(), StatisticsReporter.appParams(packageName,
                                    appTitle, "", "0", "6"));
                    AdvertisingManager.loadAndShow(packageName,
                            () -> AndroidUtil.launchApp(getContext().getApplicationContext(), packageName));
                } else if (focusTag.equals("bm-2")) {
                    AndroidUtil.clearInstallTask(CurrentActivity.getInstance(), packageName);
                }
                // The menu hides at once for both buttons, before any deferred launch.
                hide();


                return true;
            } else if (code == KeyEvent.KEYCODE_DPAD_UP) {
                // Up and down only move between the two buttons. Pressing past either end plays
                // the edge sound and keeps the focus where it is.
                if (focusTag.equals("bm-2")) {
                    setFocus("bm-1");
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);//方向键音效
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }

                return true;
            } else if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (focusTag.equals("bm-1")) {
                    setFocus("bm-2");
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);//方向键音效
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }

                return true;
            } else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left is consumed with the edge sound. Right has no branch here.
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);

                return true;
            } else if (code == KeyEvent.KEYCODE_MENU) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                hide();

                return true;
            }
        }
        // Key-up events and unhandled keys, right included, go to RelativeLayout's default
        // handling.
        return super.onKeyDown(keyCode, event);
    }


    DialogListener callback;

    /**
     * Sets the package and title that both actions use, then attaches the view with the empty
     * callback.
     */
    public void show(String packageName, String appTitle) {
        this.packageName = packageName;
        this.appTitle = appTitle;
        CurrentActivity.getInstance().getCurScr()
                .attach(this, LayoutUtils.layoutParams(750, 284, 420, 515, false), callback);
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);//确定音效
    }

    public void hide() {
        // Passes the same callback instance given to attach. clearFocus drops view focus but
        // leaves focusTag alone, so the last highlighted button is still highlighted at the next
        // show.
        CurrentActivity.getInstance().getCurScr().detach(this, callback);
        clearFocus();
    }


    private void setFocus(String tag) {
        // Returns early when the tag is already focused, so the button isn't switched off and on
        // again. Both tags must match a child, or findViewWithTag returns null.
        if (focusTag.equals(tag))
            return;
        IconTextButtonView oldView = super.findViewWithTag(focusTag);
        oldView.onSwitchChanged(false);
        focusTag = tag;
        IconTextButtonView view = super.findViewWithTag(focusTag);
        view.onSwitchChanged(true);
    }

    public void setPn(String pn) {
        // Changes the target package only: appTitle stays as it was and the view is not attached.
        this.packageName = pn;
    }
}
