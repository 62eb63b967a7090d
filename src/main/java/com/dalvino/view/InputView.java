/*
 * A text field filled by explicit calls rather than a keyboard: append adds characters up to max,
 * backspace removes the last one, and reset returns to the untyped state. The inputed flag
 * separates typed text from whatever was shown before, which is treated as empty until something
 * is appended.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import base.device.ScreenAdapter;

import com.coocaa.dalvino.R;

public class InputView extends TextView {

	private boolean inputed;
	private int max = 10;

	public InputView(Context context) {
		super(context);
		super.setBackgroundResource(R.drawable.input_bg1);
		super.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		super.setTextColor(Color.GRAY);

		DisplayMetrics dm = super.getResources().getDisplayMetrics();
		super.setTextSize(ScreenAdapter.scaleMin(48) / dm.scaledDensity);
		super.setPadding(10, 0, 0, 0);
	}

	public void backspace() {
		// Nothing has been typed yet, so any shown text is cleared at once.
		if (!inputed) {
			super.setText("");
		} else {
			String s = (String) super.getText();
			if (s.length() > 0) {
				super.setText(s.substring(0, s.length() - 1));
			}

			// Deleting the last typed character goes through reset, which also restores the empty
			// background.
			if (((String) super.getText()).length() == 0) {
				reset();
			}
		}
	}

	public void reset() {
		super.setText("");
		super.setBackgroundResource(R.drawable.input_bg1);
		inputed = false;
	}

	public void append(String s) {
		String t;
		if (inputed) {
			t = (String) super.getText();
		} else {
			t = "";
		}

		// Only the current length is checked, so a longer s can pass max: with max 10 and 9
		// characters, appending "ab" leaves 11.
		if (t.length() < max) {
			super.setText(t + s);
			inputed = true;
		}
	}

	public boolean isInputed() {
		return inputed;
	}

	public void setMax(int n) {
		max = n;
	}
}
