package com.dalsaria.palaemon.interfaces;

import com.dalsaria.palaemon.model.FocusBackground;

/**
 * The focus frame (background) and the scale a view takes when focused.
 */
public interface FocusStyleProvider {
    FocusBackground getOnFocusBgRes();

    float getOnFocusRatio();
}
