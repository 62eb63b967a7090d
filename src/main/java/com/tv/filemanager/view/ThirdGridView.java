/*
 * GridView whose key handling discards any exception thrown during the default handling.
 */
package com.tv.filemanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

public class ThirdGridView extends GridView {

	public ThirdGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ThirdGridView(Context context) {
		super(context);
	}
	
	public ThirdGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
			return super.onKeyDown(keyCode, event);
		}catch (Exception e) {
			return false;
		}
	}

}
