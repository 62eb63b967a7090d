package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.callback.KeyActions;

import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * The network error panel of the list screens: a hint ("bm-1") over a retry button ("bm-2").
 * It takes the remote's keys itself and tells them to its KeyActions (the same keys as
 * FocusGridView); while it shows a network error it keeps the focus on the direction keys.
 */
public class NetErrorDirectionRelativeLayout extends RelativeLayout {
    /** Rows by AppConfig.language: the hint, then the retry label. */
    private static final String[][] TEXTS = {{"您的网络被外星人干扰了！", "点击重试"}, {"您的網絡被外星人幹擾了！", "點擊重試"}};

    private KeyActions directionListener;
    private boolean netError;

    public NetErrorDirectionRelativeLayout(Context context) {
        super(context);
    }

    public NetErrorDirectionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirectionListener(KeyActions listener) {
        this.directionListener = listener;
    }

    public void setIsNetError(boolean netError) {
        this.netError = netError;
    }

    public boolean isNetError() {
        return netError;
    }

    /** Adds the hint and the retry button where the caller has not, and sets their texts for the language. */
    public void updateViews() {
        String[] texts = TEXTS[AppConfig.language == 1 ? 1 : 0];
        TextView hint = findViewWithTag("bm-1");
        if (hint == null) {
            hint = new TextView(getContext());
            hint.setTag("bm-1");
            hint.setTextColor(Color.WHITE);
            hint.setTextSize(ScaleUtils.scale(39) / getResources().getDisplayMetrics().scaledDensity);
            addView(hint, LayoutUtils.getLayoutParams(-1, 0, 104, -1, -1, false, LayoutUtils.CENTER_HORIZONTAL));
        }
        hint.setText(texts[0]);
        TextView retry = findViewWithTag("bm-2");
        if (retry == null) {
            retry = new Button(getContext());
            retry.setTag("bm-2");
            retry.setTextColor(Color.WHITE);
            retry.setTextSize(ScaleUtils.scale(40) / getResources().getDisplayMetrics().scaledDensity);
            retry.setBackgroundResource(com.dalvino.R.drawable.liebiao_nav_focus);
            retry.setFocusable(false);
            addView(retry, LayoutUtils.getLayoutParams(-1, 0, 235, 316, 146, false, LayoutUtils.CENTER_HORIZONTAL));
        }
        retry.setText(texts[1]);
        setFocusable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean direction = false;
        if (directionListener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    directionListener.onLeftKey();
                    direction = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    directionListener.onRightAltKey();
                    direction = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    directionListener.onLeftAltKey();
                    direction = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    directionListener.onUpKey();
                    direction = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    directionListener.onDownKey();
                    break;
                default:
                    break;
            }
        }
        if (direction && netError && getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
