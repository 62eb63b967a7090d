package com.dalvino.activity.widget.loading;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A full-size layer with a centred progress spinner, laid over a screen's root while it loads.
 */
public class LoadingOverlay {
    private final ViewGroup root;
    private final FrameLayout view;

    public LoadingOverlay(ViewGroup root) {
        this.root = root;
        view = new FrameLayout(root.getContext());
        // Swallows clicks and focus so the screen below cannot be used while loading.
        view.setClickable(true);
        view.setFocusable(true);
        ProgressBar bar = new ProgressBar(root.getContext());
        view.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.bringToFront();
        view.setVisibility(View.VISIBLE);
        view.requestFocus();
    }

    /** Hides the layer, then runs whenHidden if given. */
    public void hide(Runnable whenHidden) {
        view.setVisibility(View.INVISIBLE);
        if (whenHidden != null) {
            whenHidden.run();
        }
    }

    public void destroy() {
        root.removeView(view);
    }
}
