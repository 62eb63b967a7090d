/*
 * Shows a two-button popup for a package: the first button launches it, and the second calls
 * AppManager.getArchiveInfo on it. show stores the package name and adds the view as a popup on
 * the current screen; remove takes it away. The tag in cur tracks which button is focused, and
 * both touch and key input move focus through setFocus before acting. Every action ends by
 * removing the popup.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.config.AppConfig;
import base.device.AppManager;
import base.event.KeyListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.coocaa.dalvino.R;
import com.dalvino.helper.MusicHelper;

public class AppMenu extends RelativeLayout {

    /**
     * Set only by show, so the actions work on whatever package the last show call passed.
     */
    private String pn;
    /**
     * Its methods do nothing; it is passed to addPopView and removePopView as a pair, so the same
     * instance must be used for both.
     */
    KeyListener keyHandler;
    /**
     * Holds the tag of the focused button, "bm-1" or "bm-2"; it starts at "bm-1" to match the
     * first button's initial focus.
     */
    String cur;
    private String[][] lang = {
            {"运行", "卸载"},
            {"運行", "卸載"},
    };

    @SuppressLint("ClickableViewAccessibility")
    public AppMenu(Context context) {
        super(context);
        super.setBackgroundResource(R.drawable.menu_bg);
        FButton5 b1 = new FButton5(context);
        b1.setTag("bm-1");
        b1.setFront("liebiao_nav_focus.png");
        b1.setBack("liebiao_nav_focus2.png");
        b1.setText(lang[AppConfig.errorCount][0]);
        b1.setFs(40);
        b1.setCx(0.5f);
        b1.setCy(0.6f);
        super.addView(b1, RelativeLayoutHelper.createSizedLayoutParams(53, 94,
                316, 146, false));
        // A touch acts on press (ACTION_DOWN), not on release; returning true consumes every touch
        // event on the button.
        b1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocus("bm-1");
                    AppManager.launchApp(pn);
                    remove();
                }

                return true;
            }
        });
        b1.focusChanged(true);
        cur = "bm-1";
        b1 = new FButton5(context);
        b1.setTag("bm-2");
        b1.setFront("liebiao_nav_focus.png");
        b1.setBack("liebiao_nav_focus2.png");
        b1.setText(lang[AppConfig.errorCount][1]);
        b1.setFs(40);
        b1.setCx(0.5f);
        b1.setCy(0.6f);
        super.addView(b1, RelativeLayoutHelper.createSizedLayoutParams(53, 265,
                316, 146, false));
        b1.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocus("bm-2");
                    AppManager.getArchiveInfo(MainActivity.getInstance(), pn);
                    remove();
                }
                return true;
            }
        });

        keyHandler = new KeyListener() {
            @Override
            public void up() {
            }

            @Override
            public void down() {
            }

            @Override
            public void right() {
            }

            @Override
            public void left() {
            }

            @Override
            public void ok() {
            }

            @Override
            public void back() {
            }

            @Override
            public void menu() {
            }
        };

    }

    /**
     * Asks the parent not to intercept touches so they reach the buttons; any failure, such as
     * having no parent, is ignored.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        } catch (Exception e) {

        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only presses are handled, and both confirm keys run the action for the focused button.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                    remove();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // With two buttons, down works only from "bm-1" and up only from "bm-2"; any
                    // other move plays the edge sound.
                    if (cur.equals("bm-1")) {
                        setFocus("bm-2");
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                    } else
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (cur.equals("bm-2")) {
                        setFocus("bm-1");
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                    } else
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                    if (cur.equals("bm-1")) {
                        // 运行
                        AppManager.launchApp(pn);
                    } else if (cur.equals("bm-2")) {
                        // 卸载
                        AppManager.getArchiveInfo(MainActivity.getInstance(), pn);
                    }
                    remove();
                    break;
                default:
                    break;
            }
        }
        // Returns true for every key, so no key passes beyond the popup while it is shown.
        return true;
    }

    /**
     * Fixes the popup's size and position through createSizedLayoutParams and plays the confirm
     * sound.
     */
    public void show(String p) {
        this.pn = p;
        MainActivity.getInstance()
                .getCurScr()
                .addPopView(
                        this,
                        RelativeLayoutHelper.createSizedLayoutParams(750, 284,
                                420, 515, false), keyHandler);
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
    }

    public void remove() {
        MainActivity.getInstance().getCurScr().removePopView(this, keyHandler);
        this.clearFocus();
    }

    /**
     * Does nothing if pos is already focused; otherwise it unfocuses the old button by tag, then
     * focuses the new one.
     */
    private void setFocus(String pos) {
        if (!this.cur.equals(pos)) {
            FButton5 o = super.findViewWithTag(this.cur);
            o.focusChanged(false);
            this.cur = pos;
            Log.e("zxh", "Menu:setFocus" + this.cur);
            o = super.findViewWithTag(this.cur);
            o.focusChanged(true);
        }
    }
}
