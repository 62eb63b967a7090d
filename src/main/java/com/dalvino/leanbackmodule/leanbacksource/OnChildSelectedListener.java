package com.dalvino.leanbackmodule.leanbacksource;

import com.dalsaria.palaemon.leanback.BaseGridView;

/** Told when a grid's selected (focused) child changes (the focus kit's grid listener). */
public interface OnChildSelectedListener extends BaseGridView.OnChildSelectedListener {
}
