package com.dalvino.view;

import android.content.Context;

/**
 * A tile that grows a little while it has the focus and returns to its size when it loses it.
 */
public class ScaleTile extends Tile {
    private static final float FOCUSED_SCALE = 1.1f;
    private static final long DURATION_MS = 150;

    public ScaleTile(Context context) {
        super(context);
    }

    @Override
    public void focusChanged(boolean focuzed) {
        super.focusChanged(focuzed);
        if (focuzed) {
            big();
        } else {
            small();
        }
    }

    @Override
    public void big() {
        animate().scaleX(FOCUSED_SCALE).scaleY(FOCUSED_SCALE).setDuration(DURATION_MS).start();
    }

    @Override
    public void small() {
        animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }
}
