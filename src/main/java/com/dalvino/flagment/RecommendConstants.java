package com.dalvino.flagment;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A page of the home screen's pager: the horizontal channel pages (FocusLayout) and the vertical
 * ones (FocusScrollLayout) both answer the home screen's focus, scroll and refresh calls through
 * this type. Also holds the text shown when the recommendation data could not be loaded.
 */
public abstract class RecommendConstants extends RelativeLayout {
    public static final String[][] NO_RECOMMEND_DATA = new String[][]{{"您的网络被外星人干扰了！"}, {"您的網絡被外星人幹擾了！"}};

    public RecommendConstants(Context context) {
        super(context);
    }

    /** Binds the page to its tab id and builds its views. */
    public abstract void initFirstTag(int tabId);

    public abstract void changed(boolean replace);

    public abstract void setHide(boolean hide);

    public abstract void toEnd(boolean direction);

    public abstract void ok();

    public abstract void down();

    public abstract void up();

    public abstract void right();

    public abstract void left();

    public abstract void menu();

    public abstract void restoreCur(int tabId);

    public abstract void moveto(String tag);

    public abstract void reset(int tabId);

    public abstract int getMw();

    public abstract int getMh();

    public abstract void selfSwitch();

    public abstract boolean selfSwitch(String packageName);

    public abstract void update();
}
