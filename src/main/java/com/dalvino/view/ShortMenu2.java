/*
 * Shows a two-button pop-up menu, with replace and delete, on the current screen and reports the
 * chosen action through a callback. Focus is tracked in cur, which starts on the replace button.
 * Up and down move the focus, and a touch first moves focus to the touched button and then runs
 * the same ok handler that remote keys use. ok fires onClickRep or onClickDel depending on the
 * focused button and then removes the pop-up, while back removes it without a callback. show and
 * remove pass the same KeyListener to the screen, so key events reach this menu only while it is
 * displayed.
 */
package com.dalvino.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.config.AppConfig;
import base.event.KeyListener;
import base.layout.RelativeLayoutHelper;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;

public class ShortMenu2 extends RelativeLayout {

    private BaseScreen scr;
    private KeyListener key;
    private FButton6 replaceButton;
    private FButton6 deleteButton;
    private FButton6 cur;

    public interface ShortMenu2ClickCallback {
        void onClickRep();
        void onClickDel();
    }

    private ShortMenu2ClickCallback clickCallback;
    /**
     * Rows are languages and columns are button labels; the row is picked by AppConfig.errorCount,
     * so that value must be 0 or 1 here. The third column is not read in this class.
     */
    private String[][] lang = {
            {"替换", "删除","全部应用"},
            {"替換", "刪除","全部應用"}
    };

    public ShortMenu2(Context context, BaseScreen scr) {
        super(context);
        super.setBackgroundResource(R.drawable.it_bg);
        this.scr = scr;
        init(context, scr);
    }

    /**
     * Builds both buttons at 333 by 130, stacked at y 108 and y 278, and creates the key handler
     * last; the touch listeners read the key field only when a touch arrives, so it is already
     * assigned by then.
     */
    private void init(Context context, BaseScreen scr) {
        replaceButton = new FButton6(context, scr);
        replaceButton.setTag("sm-0");
        replaceButton.setFs(40);
        replaceButton.setCx(0.4924925f);
        replaceButton.setCy(0.61538464f);
        replaceButton.setBack("db1_1.png");
        replaceButton.setFront("db1_2.png");
        replaceButton.setText(lang[AppConfig.errorCount][0]);
        super.addView(replaceButton, RelativeLayoutHelper.createSizedLayoutParams(
                43, 108, 333, 130, false));
        replaceButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Focus must move before ok is called, because ok decides the action from cur;
                    // without this, touching delete while replace is focused would trigger
                    // replace.
                    if (cur != replaceButton) {
                        cur.focusChanged(false);
                        cur = replaceButton;
                        cur.focusChanged(true);
                    }
                    key.ok();
                }
                return true;
            }
        });
        // cur has to be set before any touch or key arrives, because the listeners and key
        // handlers call focusChanged on it directly.
        replaceButton.focusChanged(true);
        cur = replaceButton;


        deleteButton = new FButton6(context, scr);
        deleteButton.setTag("sm-0");
        deleteButton.setFs(40);
        deleteButton.setCx(0.4924925f);
        deleteButton.setCy(0.61538464f);
        deleteButton.setBack("db1_1.png");
        deleteButton.setFront("db1_2.png");
        deleteButton.setText(lang[AppConfig.errorCount][1]);
        super.addView(deleteButton, RelativeLayoutHelper.createSizedLayoutParams(
                43, 278, 333, 130, false));
        deleteButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (cur != deleteButton) {
                        cur.focusChanged(false);
                        cur = deleteButton;
                        cur.focusChanged(true);
                    }
                    key.ok();
                }
                return true;
            }
        });

        key = new KeyListener() {

            @Override
            public void up() {
                if (cur != replaceButton) {
                    cur.focusChanged(false);
                    cur = replaceButton;
                    cur.focusChanged(true);
                }
            }

            @Override
            public void right() {

            }

            // Any focused button other than replace counts as delete. The callback is optional;
            // with none set the menu still closes.
            @Override
            public void ok() {
                if (cur == replaceButton) {
                    if (clickCallback != null) {
                        clickCallback.onClickRep();
                    }
                } else {
                    if (clickCallback != null) {
                        clickCallback.onClickDel();
                    }
                }
                remove();
            }

            @Override
            public void menu() {

            }

            @Override
            public void left() {
            }

            @Override
            public void down() {
                if (cur != deleteButton) {
                    cur.focusChanged(false);
                    cur = deleteButton;
                    cur.focusChanged(true);
                }
            }

            @Override
            public void back() {
                remove();
            }
        };
    }

    /**
     * Centres the 420-wide menu horizontally; for example, a width of 1920 gives a left edge of
     * (1920 - 420) / 2 = 750.
     */
    public void show() {
        scr.addPopView(this, RelativeLayoutHelper.createSizedLayoutParams(
                (AppConfig.WIDTH - 420) / 2, (AppConfig.HEIGHT - 525) / 2,
                420, 515, false), key);
    }

    public void remove() {
        scr.removePopView(this, key);
    }

    public ShortMenu2ClickCallback getClickCallback() {
        return clickCallback;
    }

    public void setClickCallback(ShortMenu2ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }


}
