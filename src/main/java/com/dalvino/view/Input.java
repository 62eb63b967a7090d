/*
 * An EditText styled as a login box whose focus is set from outside through FocusListener.
 * focusChanged records the logical focus, requests real focus when gained and swaps between two
 * box backgrounds. dispatchKeyEvent drops every key while that flag is false.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;

import base.device.ScreenAdapter;
import base.event.FocusListener;

import com.coocaa.dalvino.R;

public class Input extends EditText implements FocusListener {

	private boolean focuz;
	public Input(Context context) {
		super(context);
		super.setTextColor(Color.WHITE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// scaleMin yields pixels, and dividing by scaledDensity turns them into sp, the unit
		// setTextSize(float) expects.
		super.setTextSize(ScreenAdapter.scaleMin(32)/dm.scaledDensity);
		super.setPadding(ScreenAdapter.scaleWidth(35), 0, ScreenAdapter.scaleWidth(35), 0);
		super.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		super.setBackgroundResource(R.drawable.login_box);
		setFocusable(true);

		setFocusableInTouchMode(true);
		super.setText("");
		
	}

	@Override
	public void focusChanged(boolean b) {
		focuz = b;
		if(b){
			requestFocus();
			super.setBackgroundResource(R.drawable.login_box2);
		}else{
			super.setBackgroundResource(R.drawable.login_box1);
		}
		invalidate();
	}
	
	public void showIME(){
	}
	
	public boolean isFocuzed() {
		return focuz;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// Keys are only handled while this input has the logical focus
		if(!focuz){
			// Reporting the key as unhandled keeps this field from typing or moving when it lacks
			// logical focus.
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
