package com.dalvino.leanbackmodule.update;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvino.R;
import com.dalvino.leanbackmodule.anim.ScaleAnimator;
import com.dalvino.leanbackmodule.common.CursorHub;
import com.dalvino.leanbackmodule.common.LoadingIndicator;

/**
 * The cursor of the app-update page: the focused view is enlarged and framed on the page's
 * indicator; the frame follows it when a list stops scrolling and goes when the page clears it.
 */
public class UpdateCallback extends CursorHub {
    private View focused;
    private float focusedScale = 1f;

    public void setIndicator(LoadingIndicator indicator) {
        setCursorView(indicator);
    }

    @Override
    public void onFocusChanged(View lastFocus, View focus, boolean byHand, boolean cursorAnim, float scaleRatio) {
        if (byHand) {
            ScaleAnimator.scaleUp(focus, scaleRatio);
            focused = focus;
            focusedScale = scaleRatio;
            frame(focus, cursorAnim, scaleRatio);
        } else {
            ScaleAnimator.scaleDown(focus, scaleRatio);
            if (focused == focus) {
                focused = null;
                hideCursor();
            }
        }
    }

    /** A list stopped scrolling: the frame moves onto where the focused view is now. */
    public void onScrollIdle(RecyclerView recyclerView) {
        if (focused != null) {
            frame(focused, false, focusedScale);
        }
    }

    /** Removes the frame (the page closes or reloads). */
    public void clear() {
        focused = null;
        hideCursor();
    }

    private void frame(View view, boolean anim, float scale) {
        setCursorDrawable(R.drawable.update_focus, 80, 335, 164, 39, 40, 39, 40);
        setDrawType(DrawType.four);
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        moveCursor(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight(), anim, false, scale, view);
    }
}
