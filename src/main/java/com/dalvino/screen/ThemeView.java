package com.dalvino.screen;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.dalvino.activity.CurrentActivity;

/**
 * A topic page (ZhuangtiScreen) as ZhuangtiActivity hosts it: built from the intent's topic
 * address, whether it was opened from the topic categories (back then returns there), and the
 * theme's id and name; the activity hands it its keys (onXxxKey) and its resume.
 */
public class ThemeView extends ZhuangtiScreen {
    private final Activity activity;
    private final String transfer;
    private String themeId;
    private String themeName;

    public ThemeView(Context context, String url, boolean fromCategory, Activity activity, String transfer) {
        super(context, url);
        this.activity = activity;
        this.transfer = transfer;
        // opened from the topic list, back returns there; otherwise the flag stays as the opener set it
        if (fromCategory) {
            ZhuangtiScreen.main = false;
        }
    }

    public void setThemeInfo(String themeId, String themeName) {
        this.themeId = themeId;
        this.themeName = themeName;
    }

    /** Becomes the activity's shown screen and loads the topic. */
    public void loadData() {
        if (activity instanceof CurrentActivity) {
            ((CurrentActivity) activity).setCurScr(this);
        }
        init();
        if (activity instanceof CurrentActivity) {
            ((CurrentActivity) activity).waitFocus(getDefaultFocus());
        }
    }

    public void onBackKey() {
        dispatchKey(KeyEvent.KEYCODE_BACK, null);
    }

    public void onUpKey() {
        dispatchKey(KeyEvent.KEYCODE_DPAD_UP, null);
    }

    public void onDownKey() {
        dispatchKey(KeyEvent.KEYCODE_DPAD_DOWN, null);
    }

    public void onLeftKey() {
        dispatchKey(KeyEvent.KEYCODE_DPAD_LEFT, null);
    }

    public void onRightKey() {
        dispatchKey(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }

    public void onOkKey() {
        dispatchKey(KeyEvent.KEYCODE_DPAD_CENTER, null);
    }

    /** The activity came back: as BaseScreen's onResume2 hook. */
    public void onResume() {
        onResume2();
    }
}
