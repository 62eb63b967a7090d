package com.dalsaria.palaemon.core;

/**
 * How focused views are shown: mode 0 frame only, 1 the focused view is scaled at once, 2 it is
 * scaled once the focus rests on it (500 ms); and the kind of scale told to scale listeners (0:
 * about the centre). The kit shows focus by scaling at once.
 */
public class FocusManager {
    private static final FocusManager INSTANCE = new FocusManager();
    private final int focusMode = 1;
    private final int scaleType = 0;

    public static FocusManager getInstance() {
        return INSTANCE;
    }

    public int getFocusMode() {
        return focusMode;
    }

    public int getScaleType() {
        return scaleType;
    }
}
