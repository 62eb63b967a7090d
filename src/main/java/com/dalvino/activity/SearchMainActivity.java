/*
 * Builds the search page: it sizes the two fragment containers, adds a logo, and handles keys
 * itself. D-pad RIGHT on certain keyboard buttons and every D-pad DOWN go to the
 * KeySearchController. BACK deletes a character while the input has text, then returns once to
 * clazz. The first time the window gains focus, initial focus is steered away from the input and
 * the hot-search grid.
 */
package com.dalvino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;

import com.coocaa.dalvino.R;
import com.dalvino.controllerlyer.manager.ControllerManager;
import com.dalvino.view.Image;

public class SearchMainActivity extends MainActivity {
	/** The list the search was opened from; back returns to it (a new one when it was closed) once. */
	public static Class<?> clazz;
	private View id_MainFragment;
	 private EditText edt;
	private View id_SearchFragment;
	private boolean isinitkeyboard = false;
	private int iskeyboard = 0;
	/**
	 * Makes the focus setup in onWindowFocusChanged run only on the first window focus.
	 */
	private boolean isFirst = false;
	/**
	 * Set when BACK was used up as a delete rather than leaving; this class never clears it.
	 */
	public boolean isSpecialbackTrigger = false;
	/**
	 * Input length read just after the delete click, so it is the length after the delete.
	 */
	public int editLength = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_main);
		id_SearchFragment = findViewById(R.id.id_SearchFragment);
		id_SearchFragment.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 0, 610, 1080, false));
		ViewParent v = id_SearchFragment.getParent();
		if(v instanceof RelativeLayout){
			Image logo = new Image(this);
			logo.setImg("logo.png", -1);
			((RelativeLayout)v).addView(logo, RelativeLayoutHelper.createSizedLayoutParams(1645, 22, 221, 35, false));
		}
		
		id_MainFragment = findViewById(R.id.id_MainFragment);
		id_MainFragment.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(610, 0, 1310, 1080, false));
		isinitkeyboard = true;
		isFirst = true;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Treats id_SearchFragment as a LinearLayout and looks for the focused view only
			// inside its first child.
			View v = ((LinearLayout)id_SearchFragment).getChildAt(0).findFocus();
			if(v instanceof Button){
				Button button = (Button) v;
				if(button!=null&button.getText()!=null){
					String keyLabel = button.getText().toString();
					// ToRight is called only for these seven button labels; other buttons fall
					// through to normal handling.
					if(keyLabel.equals("E")||keyLabel.equals("J")||keyLabel.equals("O")||keyLabel.equals("T")||keyLabel.equals("Y")||keyLabel.equals("5")||keyLabel.equals("0")){
						ControllerManager.getKeySearchController().ToRight(true, button);
					}
				}
			}
			
		}if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Passes the view focused anywhere in the window, which may be null, to the
			// controller.
			View v = getWindow().getDecorView().findFocus();
			ControllerManager.getKeySearchController().OnDirectionDown(v);
		}
		// With no current screen and text in edtInput, BACK clicks btn_del and is consumed even if
		// that button is missing, so the page stays open until the input is empty.
		if(event.getAction()==KeyEvent.ACTION_DOWN&&
				event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			if(MainActivity.getInstance().getCurScr()==null){
				EditText edittext = getWindow().getDecorView().findViewById(R.id.edtInput);
				if(edittext!=null&&edittext.length()>0){
					Button btn = getWindow().getDecorView().findViewById(R.id.btn_del);
					if(btn!=null){
						btn.performClick();
						isSpecialbackTrigger = true;
						editLength = edittext.length();
					}
					return true;
				}
			}
		}
		// Reached only when the input is empty. clazz is cleared first so the return happens once;
		// if this is the task root, the source list is restarted, because finishing alone would
		// leave nothing behind.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
				&& MainActivity.getInstance().getCurScr() == null && clazz != null) {
			Class<?> back = clazz;
			clazz = null;
			if (isTaskRoot()) {
				startActivity(new Intent(this, back));
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs once. The input and hot-search grid are made unfocusable so they cannot take the
		// first focus; after 100 ms another view is asked for focus, and after 300 ms the grid
		// becomes focusable again while the input stays unfocusable.
		if(hasFocus&&isFirst){
			isFirst = false;
			View edittext = getWindow().getDecorView().findViewById(R.id.edtInput);
			final View view = getWindow().getDecorView().findViewById(0x10000);
			final ViewGroup gvhotsearch = getWindow().getDecorView().findViewById(R.id.gv_hotSearch);
			gvhotsearch.setFocusable(false);
			edittext.setFocusable(false);
			 new Handler().postDelayed(new Runnable() {  
				  
		            @Override  
		            public void run() {  
		                  if(view!=null) view.requestFocus();  
		            }  
		  
		        }, 100);  
			 new Handler().postDelayed(new Runnable() {  
				  
		            @Override  
		            public void run() {  
		            	if(gvhotsearch!=null){
		            		gvhotsearch.setFocusable(true);
		            		gvhotsearch.setFocusableInTouchMode(true);
		            	}
		            }  
		  
		        }, 300); 
		}
		super.onWindowFocusChanged(hasFocus);
	}

	
	
}
