package com.dalvino.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The focus-frame list of the message screen: the comment list's focus-frame list view under the
 * name the message layout uses.
 */
public class FocusScrollListView extends CommentFocusScrollListView {
    public FocusScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
