package com.dalvino.control.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalsaria.palaemon.view.DBTextView;

/**
 * The store's text view with the focus kit's behaviour (see DBTextView): while focused its text
 * scrolls (marquee), from half a second after the focus comes.
 */
public class XTextView extends DBTextView {
    public XTextView(Context context) {
        super(context);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onFocused() {
        postSelect();
    }

    public void onUnfocused() {
        cancelSelect();
    }

    public void startFocusEffect() {
        postSelect();
    }

    public void stopFocusEffect() {
        cancelSelect();
    }

    /** Starts scrolling the text, as focus does (the shopping list's tiles call it on focus). */
    public void startMarquee() {
        postSelect();
    }

    public void stopMarquee() {
        cancelSelect();
    }
}
