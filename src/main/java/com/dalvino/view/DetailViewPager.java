/*
 * Shows detail images in a pager that blocks focus from its children and, on the first page, hands
 * finger moves inside a set rectangle to another view. setRange takes that rectangle in design
 * units and scales it to the screen.
 */
package com.dalvino.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import base.device.ScreenAdapter;
import base.nview.FocusViewPager;

/**
 * 详情图片区域
 */
public class DetailViewPager extends FocusViewPager {
	private int offset=0;
	private float touchX;
	private float touchY;
	private int left;
	private int right;
	private int top;
	private int bottom;
	private View view;

	/**
	 * 详情图片区域
	 * @param context 上下文
	 */
	public DetailViewPager(Context context) {
		super(context);
		super.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}
	
	// 第一页时，范围内的滑动交给 view 处理
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    // Only moves are redirected; down and up events still reach the pager. Until setRange is
	    // called all bounds are zero, so no touch is in range.
	    if (ev.getAction() == MotionEvent.ACTION_MOVE) {
		   if(getCurrentItem() == 0){
			   touchX = ev.getX();
			   touchY = ev.getY();
			   if (isInRange(touchX, touchY) && view != null) {
				   return view.dispatchTouchEvent(ev);
			   }
		   }
	    }
	    return super.dispatchTouchEvent(ev);
	}

	private boolean isInRange(float x, float y) {
		// Bounds are exclusive, so a touch exactly on an edge stays with the pager.
		return (x > left && x < right && y > top && y < bottom);
	}

	public void setRange(int left, int top, int right, int bottom) {
		this.left = ScreenAdapter.scaleWidth(left);
		this.top = ScreenAdapter.scaleHeight(top);
		this.right = ScreenAdapter.scaleWidth(right);
		this.bottom = ScreenAdapter.scaleHeight(bottom);
	}
	
	public void setMoveView(View v){
		this.view=v;
	}
}
