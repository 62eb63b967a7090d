/*
 * Draws the batch-uninstall button and turns touch and key input into ViewListener callbacks.
 * onDraw paints a focused or unfocused background, then either the menu state (showMenu true) or
 * the confirm state with the selected count, with all text picked by AppConfig.language.
 * setShowMenu and setNum change that state and schedule a redraw, and onFocusChanged records
 * focus. The class implements ViewListener itself with empty methods, while the events it raises
 * go to the listener passed to setOnViewListener.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import base.callback.ViewListener;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

public class BatchMenuView extends View implements ViewListener {

	private ViewListener listener;

	/**
	 * Turns on anti-aliasing and bitmap filtering for every draw on the canvas, which smooths the
	 * stretched bitmaps and the text.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	//"批量卸载,确定卸载"
	private String[][] uninstallLabels={
			{
					"批量卸载",
					"确定卸载"
			},
			{
					"批量卸載",
					"確定卸載"
			}
	};
	//"按菜单键批量卸载,应用已选择"
	private String[][] menuHintLabels={
			{"按菜单键批量卸载", "应用已选择"},
			{"按菜單鍵批量卸載", "應用已選擇"}
	};
	//单位
	private String[] countUnits={"个","個"};

	private Paint paint = new Paint();
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();

	private boolean focused = false;

	public BatchMenuView(Context context) {
		super(context);
		super.setFocusable(true);
		super.setFocusableInTouchMode(true);
		// Only ACTION_DOWN reports a click. Returning false lets the touch continue through normal
		// view handling.
		super.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (listener != null) {
						listener.onViewClick(BatchMenuView.this);
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(drawFilter);
		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = super.getWidth();
		dstRect.bottom = super.getHeight();
		paint.setColor(0xffffffff);
		// Both the focused and unfocused bitmaps are stretched from their full size (srcRect) over
		// the whole view (dstRect).
		if (this.focused) {
			Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_update_focus);
			if (bitmap != null) {
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = bitmap.getWidth();
				srcRect.bottom = bitmap.getHeight();
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			}
		}else {
			Bitmap bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_update);
			if (bitmap != null) {
				srcRect.left = 0;
				srcRect.top = 0;
				srcRect.right = bitmap.getWidth();
				srcRect.bottom = bitmap.getHeight();
				canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
			}
		}
		if(showMenu){
			Bitmap menu=ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_menu);
			dstRect.left=(super.getWidth()-ScaleUtils.scaleWidth(80))/2;
			// Centres the icon within the upper four fifths. With a height of 500 and a scaled
			// 120, top = (400 - 120) / 2 = 140.
			dstRect.top=(super.getHeight() * 4 / 5-ScaleUtils.scaleHeight(120))/2;
			dstRect.right=dstRect.left+ScaleUtils.scaleWidth(80);
			dstRect.bottom=dstRect.top+ScaleUtils.scaleHeight(80);
			if(menu!=null){
				canvas.drawBitmap(menu, null, dstRect, null);
			}
			String menutext=uninstallLabels[AppConfig.language][0];
			paint.setTextSize(ScaleUtils.scale(40));
			int mw=(int) paint.measureText(menutext);
			// Centres the caption and draws it 70 scaled units above the bottom. With width 400
			// and a text width of 160, tx = (400 - 160) / 2 = 120.
			int tx=(super.getWidth()-mw)/2;
			int ty=super.getHeight()-ScaleUtils.scaleHeight(70);
			canvas.drawText(uninstallLabels[AppConfig.language][0], tx, ty, paint);
		}else {
			String menutext=uninstallLabels[AppConfig.language][1];
			paint.setTextSize(ScaleUtils.scale(40));
			int mw=(int) paint.measureText(menutext);
			int tx=(super.getWidth()-mw)/2;
			int ty=super.getHeight()-ScaleUtils.scaleHeight(70);
			canvas.drawText(uninstallLabels[AppConfig.language][1], tx, ty, paint);
		}
		//计数
		if(num!=null){
			paint.setTextSize(ScaleUtils.scale(180));
			int width=(int) paint.measureText(num);
			int x=(super.getWidth()-width)/2;
			// drawText takes a baseline, so adding the ascent puts the top of the digits about 50
			// scaled units below the view's top edge.
			int y=ScaleUtils.scaleHeight(50)+(int)Math.abs(paint.ascent());
			if(!showMenu){
				canvas.drawText(num, x, y, paint);
				//单位标签
				paint.setTextSize(ScaleUtils.scale(28));
				int y1=ScaleUtils.scaleHeight(215);
				// Starting at x + width places the unit right after the count's right edge.
				canvas.drawText(countUnits[AppConfig.language], x+width, y1, paint);
				//应用已选择
				paint.setTextSize(ScaleUtils.scale(28));
				int words1=(int) paint.measureText(menuHintLabels[AppConfig.language][1]);
				int xs1=(super.getWidth()-words1)/2;
				int ys1=ScaleUtils.scaleHeight(270);
				canvas.drawText(menuHintLabels[AppConfig.language][1], xs1, ys1, paint);
			}else {
				//按键提示菜单键,卸载
				paint.setTextSize(ScaleUtils.scale(28));
				int words1=(int) paint.measureText(menuHintLabels[AppConfig.language][0]);
				int xs1=(super.getWidth()-words1)/2;
				int ys1=ScaleUtils.scaleHeight(270);
				canvas.drawText(menuHintLabels[AppConfig.language][0], xs1, ys1, paint);
			}
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
	                              Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		this.focused = gainFocus;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			// D-pad keys map to View.FOCUS_LEFT (17), FOCUS_RIGHT (66), FOCUS_UP (33) and
			// FOCUS_DOWN (130), and center and enter count as a click. The event is still passed
			// to super afterwards.
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (listener != null) {
						listener.back(this);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (listener != null) {
						listener.onItemFocus(17, this);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (listener != null) {
						listener.onItemFocus(66,this);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					if (listener != null) {
						listener.onItemFocus(33, this);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (listener != null) {
						listener.onItemFocus(130, this);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
					if (listener != null) {
						listener.onViewClick(this);
					}
					break;
				case KeyEvent.KEYCODE_ENTER:
					if (listener != null) {
						listener.onViewClick(this);
					}
					break;
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	public void setOnViewListener(ViewListener listener) {
		this.listener = listener;
	}
	
	//批量卸载菜单显示
	private boolean showMenu=true;
	
	/**
	 * true shows the menu icon and hint, and false shows the confirm caption with the count.
	 */
	public void setShowMenu(boolean show){
		showMenu=show;
		postInvalidate();
	}
	
	//计数
	private String num="";
	
	public String getNum(){
		return num;
	}
	
	public void setNum(String num){
		this.num=num;
		postInvalidate();
	}

	@Override
	public void onItemFocus(int direction, View view) {}

	@Override
	public void back(View view) {}

	@Override
	public void onViewClick(View view) {}
}
