package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import base.screen.PopLayout;

/**
 * A text button of a PopLayout screen or of a popup on it: an IconTextButtonView that the screen's
 * focus (its tag) can move to, or that a popup highlights itself. A touch focuses it on its screen
 * and confirms as the OK key does.
 */
public class ButtonView extends IconTextButtonView {

    public ButtonView(Context context, final PopLayout screen) {
        super(context);
        super.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && screen != null) {
                    screen.moveFocus((String) getTag());
                    screen.onUp();
                }
                return true;
            }
        });
    }

    /** Shows the button as the selected one of its popup, or not. */
    public void setHighlighted(boolean highlighted) {
        setFocusedState(highlighted);
    }
}
