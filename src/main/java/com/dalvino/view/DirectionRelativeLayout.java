package com.dalvino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import base.event.DpadAdapter;
import base.event.DpadListener;

/**
 * A focusable RelativeLayout that tells its DpadListener the remote keys pressed while it has the
 * focus: the direction keys (the focus then moves on as usual) and OK; a DpadAdapter hears the
 * menu key too.
 */
public class DirectionRelativeLayout extends RelativeLayout {
    private DpadListener directionListener;

    public DirectionRelativeLayout(Context context) {
        super(context);
    }

    public DirectionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirectionListener(DpadListener listener) {
        this.directionListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (directionListener != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    directionListener.up();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    directionListener.down();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    directionListener.left();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    directionListener.right();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    directionListener.ok();
                    return true;
                case KeyEvent.KEYCODE_MENU:
                    if (directionListener instanceof DpadAdapter) {
                        ((DpadAdapter) directionListener).menu();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
