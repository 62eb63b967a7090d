package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.config.AppConfig;
import base.event.KeyListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.coocaa.dalvino.R;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;

/**
 * Update settings pop-up of the update list: a row showing whether apps update on their own, and
 * buttons that turn it on (us-1) or off (us-2). The choice is the store's "autoUpdate" setting;
 * turning it on tells the listener, which starts the pending updates.
 */
public class UpdateSet extends RelativeLayout {

    /** Told when the user turns automatic updates on. */
    public interface IUpdateSetListner {
        void onOpenAutoUpdate();
    }

    private UpdateSetTile row;
    private IUpdateSetListner listener;
    private KeyListener keyHandler;
    private String cur = "us-1";
    private String[][] lang = {
            {"自动更新", "应用需要更新时自动开始下载安装", "已开启", "已关闭", "开启自动更新", "关闭自动更新"},
            {"自動更新", "應用需要更新時自動開始下載安裝", "已開啟", "已關閉", "開啟自動更新", "關閉自動更新"}};

    @SuppressLint("ClickableViewAccessibility")
    public UpdateSet(Context context) {
        super(context);
        super.setBackgroundResource(R.drawable.menu_bg);
        row = new UpdateSetTile(context);
        row.setTitle1(lang[AppConfig.errorCount][0]);
        row.setTitle2(lang[AppConfig.errorCount][1]);
        showState();
        super.addView(row, RelativeLayoutHelper.createSizedLayoutParams(40, 40, 834, 125, false));
        button(context, "us-1", 67, lang[AppConfig.errorCount][4]).focusChanged(true);
        button(context, "us-2", 538, lang[AppConfig.errorCount][5]);

        // The screen hands the open pop-up's keys to this handler; onKeyDown handles them.
        keyHandler = new KeyListener() {
            @Override
            public void up() {
                key(KeyEvent.KEYCODE_DPAD_UP);
            }

            @Override
            public void down() {
                key(KeyEvent.KEYCODE_DPAD_DOWN);
            }

            @Override
            public void right() {
                key(KeyEvent.KEYCODE_DPAD_RIGHT);
            }

            @Override
            public void left() {
                key(KeyEvent.KEYCODE_DPAD_LEFT);
            }

            @Override
            public void ok() {
                key(KeyEvent.KEYCODE_DPAD_CENTER);
            }

            @Override
            public void back() {
                key(KeyEvent.KEYCODE_BACK);
            }

            @Override
            public void menu() {
                key(KeyEvent.KEYCODE_MENU);
            }
        };
    }

    private void key(int keyCode) {
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @SuppressLint("ClickableViewAccessibility")
    private FButton5 button(Context context, final String tag, int x, String text) {
        FButton5 b = new FButton5(context);
        b.setTag(tag);
        b.setFront("liebiao_nav_focus.png");
        b.setBack("liebiao_nav_focus2.png");
        b.setText(text);
        b.setFs(32);
        b.setCx(0.4924925f);
        b.setCy(0.5769231f);
        super.addView(b, RelativeLayoutHelper.createSizedLayoutParams(x, 190, 306, 146, false));
        b.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocus(tag);
                    choose(tag.equals("us-1"));
                }
                return true;
            }
        });
        return b;
    }

    private void showState() {
        row.setInfo(lang[AppConfig.errorCount][com.dalvino.base.utils.config.AppConfig.autoUpdate ? 2 : 3]);
        row.postInvalidate();
    }

    /** Shows the pop-up on the current screen. */
    public void add(IUpdateSetListner listener) {
        this.listener = listener;
        MainActivity.getInstance().getCurScr().addPopView(this,
                RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 910) / 2, 340, 910, 380, false),
                keyHandler);
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
    }

    public void remove() {
        MainActivity.getInstance().getCurScr().removePopView(this, keyHandler);
        this.clearFocus();
    }

    /** Saves the setting; turning it on from off tells the listener. */
    private void choose(boolean on) {
        boolean was = com.dalvino.base.utils.config.AppConfig.autoUpdate;
        com.dalvino.base.utils.config.AppConfig.autoUpdate = on;
        SharePreferenceSaveHelper.putString(getContext().getApplicationContext(), "autoUpdate", String.valueOf(on));
        showState();
        if (on && !was && listener != null) {
            listener.onOpenAutoUpdate();
        }
        remove();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        } catch (Exception e) {
        }
        return super.dispatchTouchEvent(event);
    }

    /** Takes every key, so none reaches the screen behind while the pop-up is open. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                    remove();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    String next = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? "us-2" : "us-1";
                    if (!cur.equals(next)) {
                        setFocus(next);
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                    } else {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                    choose(cur.equals("us-1"));
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private void setFocus(String pos) {
        if (!this.cur.equals(pos)) {
            ((FButton5) super.findViewWithTag(this.cur)).focusChanged(false);
            this.cur = pos;
            ((FButton5) super.findViewWithTag(this.cur)).focusChanged(true);
        }
    }
}
