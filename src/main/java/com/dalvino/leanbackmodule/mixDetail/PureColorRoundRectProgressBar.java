package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;

import com.dalvino.ui.main.discover.DiscoverProgressView;

/**
 * The detail page's buttons and bars: the rounded progress button of the discover cards under
 * the name the detail, update and self-update views use.
 */
public class PureColorRoundRectProgressBar extends DiscoverProgressView {
    public PureColorRoundRectProgressBar(Context context) {
        super(context);
    }

    /** The bar filled to progress of maxProgress. */
    public void updateProgress(float progress, float maxProgress) {
        setProgress(progress, maxProgress);
    }
}
