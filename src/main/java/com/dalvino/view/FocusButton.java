/*
 * Button for D-pad navigation. It swaps between two background drawables as focus comes and goes.
 * It also reports enter or center presses and D-pad directions to an ItemClickListener before
 * normal key handling runs. Backgrounds and the listener are supplied through setters after
 * construction.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import base.callback.ItemClickListener;

import com.dalvino.base.utils.layout.ScaleUtils;

public class FocusButton extends Button {
    /**
     * -1 means no drawable is set, and onFocusChanged then leaves the background unchanged.
     */
    private int focusBackgroundId = -1;
    private int unFocusBackgroundId = -1;
    private ItemClickListener listener;

    public FocusButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // A top padding of scaleY(3) moves the centered text slightly down.
        setPadding(0, ScaleUtils.scaleY(3), 0, 0);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            if (focusBackgroundId != -1)
                setBackground(focusBackgroundId);
        } else {
            if (unFocusBackgroundId != -1)
                setBackground(unFocusBackgroundId);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only ACTION_DOWN is handled, so one press reports once. A held key repeats as further
        // ACTION_DOWN events and reports each time.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (listener != null) {
                        listener.onItemClick(this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (listener != null) {
                        // The listener receives the direction as a View.FOCUS_* constant, together
                        // with this button.
                        listener.onItemSelected2(View.FOCUS_LEFT, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (listener != null) {
                        listener.onItemSelected2(View.FOCUS_RIGHT, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (listener != null) {
                        listener.onItemSelected2(View.FOCUS_UP, this);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (listener != null) {
                        listener.onItemSelected2(View.FOCUS_DOWN, this);
                    }
                    break;
            }
        }

        // The event is never consumed here: the super result is returned, so default focus
        // movement and click handling still run after the listener call.
        return super.dispatchKeyEventPreIme(event);
    }


    public void setFocusId(int id) {
        this.focusBackgroundId = id;
    }

    public void setUnFocusId(int id) {
        this.unFocusBackgroundId = id;
    }

    public void setOnItemViewListener(ItemClickListener listener) {
        this.listener = listener;
    }
    public void setBackground(int id) {
        try {
            // Any exception from the resource lookup is printed and swallowed, leaving the
            // previous background in place.
            this.setBackgroundDrawable(getResources().getDrawable(id));
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
