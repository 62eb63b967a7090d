/*
 * Declares a pluggable search for the next focus target, configured with a direction and a current
 * focus view.
 */
package com.dalvino.commonview.focus.listener;

import android.graphics.Rect;
import android.view.View;

public interface FocusSearcher {
    boolean findNextFocus(View parent, Rect parentRect, int left, int top, int right, int bottom, int[] location);

    void setDirection(int dx);

    void setFocusView(View focusView);
}
