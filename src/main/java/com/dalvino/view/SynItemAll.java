/*
 * Draws a batch-action tile on top of the FButton5 rendering, using text tables indexed by
 * AppConfig.errorCount (0 or 1) and type (0 to 2). In menu mode it shows an icon from the current
 * screen's image cache plus a hint. With isShowMenu false it shows num as a large count, followed
 * by a selected label and a confirm title. setMenu registers the icon with the current screen, and
 * the other setters do not redraw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.main.MainActivity;

public class SynItemAll  extends FButton5  { 
	private String menu;
	private String num;  
	private int type;//0备份   1恢复  2删除
	private Paint paint=new Paint();
	private final String title_1[][]={{ "批量备份","批量恢复","批量删除" },{ "批量備份","批量恢復","批量刪除" }};
	private final String title_11[][]={{ "确认备份","确认恢复","确认删除" },{ "確認備份","確認恢復","確認刪除" }};
	private final String title_2[]={ "已经选择","已經選擇" };
	private final String info[][]={{ "按菜单键批量备份","按菜单键批量恢复","按菜单键批量删除" },{ "按菜單鍵批量備份","按菜單鍵批量恢復","按菜單鍵批量刪除" }};
	private boolean isShowMenu=true;
	private Rect rt=new Rect();
	
	public SynItemAll(Context cotext) {
		super(cotext);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(0xFFFFFFFF);
		if (menu!=null&&isShowMenu) {
			Bitmap bitmap = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(menu);
			rt.left=(super.getWidth()-ScreenAdapter.scaleWidth(80))/2;
			// Centres the 80-unit icon in the top four-fifths less 120 units: a height of 300 at
			// unit scale 1 gives a top of 60 and a bottom of 140.
			rt.top=(super.getHeight() * 4 / 5-ScreenAdapter.scaleHeight(120))/2;
			rt.right=rt.left+ScreenAdapter.scaleWidth(80);
			rt.bottom=rt.top+ScreenAdapter.scaleHeight(80);
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, rt, null);
			}
		}
		if (num!=null) {
			paint.setTextSize(ScreenAdapter.scaleMin(180));
			// Measured at size 180 so the unit glyph can be placed right after the big number.
			int width1=(int) paint.measureText(num);
			int x=(super.getWidth()-width1)/2;
			// Adding the ascent magnitude puts the top of the number about 50 units below the top
			// of the view.
			int y=ScreenAdapter.scaleHeight(50)+(int) Math.abs(paint.ascent());
			if (!isShowMenu) {
				canvas.drawText(num, x, y, paint);
				paint.setTextSize(ScreenAdapter.scaleMin(28));
				canvas.drawText("个",x+width1,ScreenAdapter.scaleHeight(215), paint);
			}
			paint.setTextSize(ScreenAdapter.scaleMin(28));
			// This size-28 line at 270 shows the hint in menu mode and the selected label
			// otherwise, and it is drawn only when num is set.
			String num_txt=isShowMenu ? info[AppConfig.errorCount][type]:title_2[AppConfig.errorCount];
			int width2 =(int) paint.measureText(num_txt);
			canvas.drawText(num_txt, (super.getWidth()-width2)/2, ScreenAdapter.scaleHeight(270), paint);
		}
		// The bottom title's baseline sits 70 units above the view's bottom edge.
		String txt=isShowMenu ? title_1[AppConfig.errorCount][type]:title_11[AppConfig.errorCount][type];
		paint.setTextSize(ScreenAdapter.scaleMin(40));
		int width=(int) paint.measureText(txt);
		canvas.drawText(txt, (super.getWidth()-width)/2, super.getHeight() - ScreenAdapter.scaleHeight(70), paint);
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getType() { 
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isShowMenu() {
		return isShowMenu;
	}

	public void setShowMenu(boolean isShowMenu) {
		this.isShowMenu = isShowMenu;
	}

	public String getMenu() {
		return menu;
	}

	public void setMenu(String menu) {
		this.menu = menu;
		// Each call queues a new ImageRequest for this tile and requires
		// MainActivity.getInstance() to return an instance with a current screen.
		MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(menu, this));
	}
}
