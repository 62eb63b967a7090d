/*
 * Lets an object supply a FocusDrawer instance when asked for one.
 */
package com.dalvino.commonview.focus.model;

import com.dalvino.commonview.focus.draw.FocusDrawer;

public interface FocusDrawableHolder {
    FocusDrawer getFocusDrawer();
}
