package com.dalsaria.palaemon.view;

import com.dalsaria.palaemon.interfaces.FocusStyleProvider;

/**
 * A view that the palaemon focus frame highlights: it gives its frame and focused scale.
 */
public interface Focusable extends FocusStyleProvider {
}
