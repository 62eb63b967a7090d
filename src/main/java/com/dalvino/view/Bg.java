package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * A plain background view of a screen: fills its bounds with one colour given as "#rrggbb" text.
 */
public class Bg extends View {

	public Bg(Context context) {
		super(context);
	}

	/** Sets the fill colour, as Color.parseColor reads it ("#000000"). */
	public void setRgb(String rgb) {
		setBackgroundColor(Color.parseColor(rgb));
	}
}
