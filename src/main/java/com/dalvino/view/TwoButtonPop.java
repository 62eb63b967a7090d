package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.event.KeyListener;
import base.main.MainActivity;

import com.coocaa.dalvino.R;
import com.dalvino.helper.MusicHelper;

/**
 * Pop-up with two buttons, tagged first and second, that takes every key while it is open: back
 * or menu closes it, the arrow keys along its axis move between the buttons, OK or a touch presses
 * the focused one. Base of UpdateMenu and UpdateSet.
 */
public abstract class TwoButtonPop extends RelativeLayout {

    // The screen hands the open pop-up's keys to this handler; onKeyDown handles them.
    protected final KeyListener keyHandler = new KeyListener() {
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
    private final String first, second;
    private final boolean vertical;
    protected String cur;

    protected TwoButtonPop(Context context, String first, String second, boolean vertical) {
        super(context);
        super.setBackgroundResource(R.drawable.menu_bg);
        this.first = first;
        this.second = second;
        this.vertical = vertical;
        cur = first;
    }

    /** The focused button (cur) was pressed. */
    protected abstract void press();

    /** Adds a button tagged tag; touching it focuses and presses it. */
    @SuppressLint("ClickableViewAccessibility")
    protected FButton5 button(Context context, final String tag, int fs, float cx, float cy, LayoutParams p) {
        FButton5 b = new FButton5(context);
        b.setTag(tag);
        b.setFront("liebiao_nav_focus.png");
        b.setBack("liebiao_nav_focus2.png");
        b.setFs(fs);
        b.setCx(cx);
        b.setCy(cy);
        super.addView(b, p);
        b.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setFocus(tag);
                    press();
                }
                return true;
            }
        });
        return b;
    }

    public void remove() {
        MainActivity.getInstance().getCurScr().removePopView(this, keyHandler);
        this.clearFocus();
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
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    boolean along = vertical == (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP);
                    String next = keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? second : first;
                    if (along && !cur.equals(next)) {
                        setFocus(next);
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                    } else {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                    press();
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

    private void key(int keyCode) {
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }
}
