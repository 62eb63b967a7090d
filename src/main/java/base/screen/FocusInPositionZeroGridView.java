/*
 * A grid that moves its selection to the first item each time it gains focus, and passes D-pad and
 * Enter presses to an optional DpadListener before the grid handles them as usual.
 */
package base.screen;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import base.event.DpadListener;

public class FocusInPositionZeroGridView extends GridView {

	private DpadListener directionListener;

	public void setDirectionListener(DpadListener listener){
	    directionListener = listener;
	}
	
	public FocusInPositionZeroGridView(Context context) {
		super(context);
	}
	
	public FocusInPositionZeroGridView(Context context,AttributeSet attrs){
		super(context,attrs);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction,previouslyFocusedRect);
		if(gainFocus){
			// Any earlier selection is dropped on every focus gain, not only the first.
			setSelection(0);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View selectedview = getSelectedView();
		int position = getSelectedItemPosition();
		// With no selected cell the listener is not told about the key.
		if(selectedview == null){
			return super.onKeyDown(keyCode, event);
		}
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Center and Enter both map to ok, and other keys reach only the grid.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if(directionListener != null)
					directionListener.up();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(directionListener != null)
					directionListener.down();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if(directionListener != null)
					directionListener.ok();
				break;
			case KeyEvent.KEYCODE_ENTER:
				if(directionListener != null)
					directionListener.ok();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(directionListener != null)
					directionListener.left();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(directionListener != null)
					directionListener.right();
				break;
			}
		}

		// Listener calls never consume the key, so the grid still moves its selection after them.
		return super.onKeyDown(keyCode, event);
	}
}
