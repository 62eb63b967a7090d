package com.dalvino.leanbackmodule.mixDetail;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * The detail page's shared sizes and colours: section title text size, and the back colour of its
 * buttons without and with the focus.
 */
public class DimenConfig {
    private static DimenConfig instance;

    /** Section titles' text size (scaled from the 1920-wide design). */
    public float textSize;
    public int backColor = 0xff343A8C;
    public int focusBackColor = 0xff01bb77;

    private DimenConfig() {
        textSize = ScaleUtils.scaleTextSize(36);
    }

    public static synchronized DimenConfig getInstance() {
        if (instance == null) {
            instance = new DimenConfig();
        }
        return instance;
    }
}
