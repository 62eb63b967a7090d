package com.dalvino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Button;

import base.event.DpadListener;

/**
 * A Button that tells its DpadListener of each remote key pressed on it (the directions and
 * confirm) before the button handles the key as usual.
 */
public class DirectionButton extends Button {
    private DpadListener directionListener;

    public DirectionButton(Context context) {
        super(context);
    }

    public DirectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDirectionListener(DpadListener listener) {
        this.directionListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        dispatch(directionListener, keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /** Calls the listener's method for a direction or confirm key; other keys are left alone. */
    static void dispatch(DpadListener listener, int keyCode) {
        if (listener == null) {
            return;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                listener.up();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                listener.down();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                listener.left();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                listener.right();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                listener.ok();
                break;
            default:
                break;
        }
    }
}
