package com.dalvino.control.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * An app's star rating (out of five), shown only.
 */
public class RatingBarView extends RatingBar {
    public RatingBarView(Context context) {
        super(context);
        init();
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumStars(5);
        setIsIndicator(true);
    }
}
