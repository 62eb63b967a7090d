package com.dalsaria.palaemon.interfaces;

import com.dalsaria.palaemon.view.Focusable;

/**
 * A palaemon layout that takes the focus as one item.
 */
public interface FocusableLayout extends Focusable {
}
