package com.dalvino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import base.event.DpadListener;

/**
 * A focusable RelativeLayout that tells its DpadListener of each remote key pressed on it (the
 * directions and confirm) before the layout handles the key as usual.
 */
public class DirectionRelativeLayout extends RelativeLayout {
    private DpadListener directionListener;

    public DirectionRelativeLayout(Context context) {
        super(context);
    }

    public DirectionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectionRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDirectionListener(DpadListener listener) {
        this.directionListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DirectionButton.dispatch(directionListener, keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
