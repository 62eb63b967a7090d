package com.dalvino.activity.support.focus;

import android.view.ViewGroup;

import com.dalsaria.palaemon.view.FocusPaintView;

/**
 * The focus layer of a dialog: a FocusPaintView laid over the whole root as its topmost child,
 * where the root's focusable views draw their focus frame.
 */
public class LoadingOverlay {

    private final FocusPaintView focusView;

    public LoadingOverlay(ViewGroup root) {
        focusView = new FocusPaintView(root.getContext());
        root.addView(focusView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public FocusPaintView getFocusView() {
        return focusView;
    }

    /** Takes the focus layer off its root again. */
    public void release() {
        if (focusView.getParent() instanceof ViewGroup) {
            ((ViewGroup) focusView.getParent()).removeView(focusView);
        }
    }
}
