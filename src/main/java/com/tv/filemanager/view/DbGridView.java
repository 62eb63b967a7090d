/*
 * Draws a grid by hand: onDraw paints a focus bitmap at a fixed spot, then an item bitmap at each
 * GridBean's coordinates, sized through FileConfig scaling. D-pad up and down move the whole view
 * by 50 pixels with setY, and back finishes the FileManagerActivity instance. The focus position
 * is set once in the constructor from the first bean.
 */
package com.tv.filemanager.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import base.utils.Logger;

import com.dalvino.R;
import com.tv.filemanager.FileManagerActivity;
import com.tv.filemanager.bean.GridBean;
import com.tv.filemanager.tools.FileConfig;

import java.util.List;

public class DbGridView extends View {
	private Paint paint;
	private PaintFlagsDrawFilter pfd;
	private int curPos;
	private Bitmap bm_focus;
	private Bitmap bm_item;
	private List<GridBean> gb_list;

	private int focus_x;
	private int focus_y;

	private int view_y;// scrollView

	private View view = this;
	private int dy = 50;

	@SuppressLint("NewApi")
	public DbGridView(Context context,
			List<GridBean> gb_list) {
		super(context);
		this.gb_list = gb_list;
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		paint.setColor(Color.WHITE);
		bm_focus = FileConfig.drawableToBitmap(context.getResources()
				.getDrawable(R.drawable.focus_icon));
		bm_item = FileConfig.drawableToBitmap(context.getResources()
				.getDrawable(R.drawable.x_icon));

		// gb_list must hold at least one bean, as curPos is 0 and get(0) throws on an empty list;
		// the frame sits 40 by 41 scaled units up and left of that bean.
		focus_x = this.gb_list.get(curPos).getX() - FileConfig.scaleX(40);
		focus_y = this.gb_list.get(curPos).getY() - FileConfig.scaleY(41);

		view_y = 0;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 Logger.logDebug("DbGridView onKeyDown");
		 if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
		
		 // view_y accumulates, so two UP presses move the view's top to -100 and a DOWN brings it
		 // to -50.
		 this.view_y = this.view_y - this.dy;
		 this.view.setY(this.view_y);
		 Logger.logDebug("DbGridView KEYCODE_DPAD_UP ");
		 } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
		 view_y = view_y + dy;
		 view.setY(view_y);
		 Logger.logDebug("DbGridView KEYCODE_DPAD_DOWN ");
		 } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
	
		 } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
	
		 } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
		
		 } else if (keyCode == KeyEvent.KEYCODE_BACK) {
		 FileManagerActivity.getInstance().finish();
		 }
	
		 this.invalidate();
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);

		// The frame is drawn first, so items paint over it where they overlap.
		drawFocus(null, canvas);

		for (int i = 0; i < gb_list.size(); i++) {
			drawItem(gb_list.get(i), canvas);
		}
	}

	public void drawScroll(GridBean gb, Canvas canvas) {

	}

	public void drawItem(GridBean gb, Canvas canvas) {
		int x = gb.getX();
		int y = gb.getY();
		Rect rect_focus = new Rect();
		rect_focus.left = x;
		rect_focus.top = y;
		// Each item is stretched into a box of the scaled bitmap size whose corner is the bean's
		// unscaled x and y.
		rect_focus.right = rect_focus.left
				+ FileConfig.scaleX(bm_item.getWidth());
		rect_focus.bottom = rect_focus.top
				+ FileConfig.scaleY(bm_item.getHeight());

		canvas.drawBitmap(bm_item, null, rect_focus, paint);
	}

	public void drawFocus(GridBean gb, Canvas canvas) {
		Rect rect_focus = new Rect();
		rect_focus.left = focus_x;
		rect_focus.top = focus_y;
		rect_focus.right = rect_focus.left
				+ FileConfig.scaleX(bm_focus.getWidth());
		// The 5 is added before scaling, making the frame a little taller than its bitmap.
		rect_focus.bottom = rect_focus.top
				+ FileConfig.scaleY(bm_focus.getHeight() + 5);

		canvas.drawBitmap(bm_focus, null, rect_focus, paint);

	}

	public List<GridBean> getList() {
		return gb_list;
	}

	public void setList(List<GridBean> gb_list) {
		// The new list shows on the next draw; the frame keeps its first position.
		this.gb_list = gb_list;
	}
}
