/*
 * Lets an object expose a View through one getter.
 */
package com.dalvino.commonview.focus.model;

import android.view.View;

public interface FocusViewHolder {
    View getFocusView();
}
