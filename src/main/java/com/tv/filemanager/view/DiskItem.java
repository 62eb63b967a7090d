/*
 * Draws one disk entry from a DiskBean: the background bitmap centred inside the focus bitmap, the
 * focus bitmap behind it while focused, and an info line joining the available size, a label and
 * the total size. The info text is placed at fractions info_x and info_y of the view's size plus
 * pixel offsets.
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
import android.view.View;

import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.tv.filemanager.bean.DiskBean;
import com.tv.filemanager.tools.FileConfig;

@SuppressLint("DrawAllocation") public class DiskItem extends View {

	private Bitmap bm_icon;

	private Rect icon_rect;
	private Rect bg_rect;
	private Rect focus_rect;

	private int icon_x;
	private int icon_y;
	private int icon_w = 146;
	private int icon_h = 145;
	private int bg_dx = 24;
	private int bg_dy = 16;
	private double name_x;
	private double name_y;
	private double info_x;
	private double info_y;
	private int name_dy;
	private int info_dx;
	private int info_dy;
	private String name; // 磁盘名
	private String info;// 可用大小
	protected Paint paint;
	private PaintFlagsDrawFilter pfd;
	/**
	 * One row per value of AppConfig.language, both with the same label, so language must be 0 or
	 * 1 or building info throws ArrayIndexOutOfBoundsException.
	 */
	private String [][] lang= {{"可用/共"},{"可用/共"}};

	private boolean focus = false;

	private DiskBean bean;
	private Bitmap bm_bg;
	private Bitmap bm_focus;

	public DiskItem(Context context, DiskBean bean) {
		super(context);
		this.bean = bean;
		paint = new Paint();
		pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		paint.setColor(Color.WHITE);
		// The focus flag is copied once; afterwards only setFocus changes it.
		this.focus = this.bean.isFocus();
		// A zero resource id leaves that bitmap null; onDraw tolerates a null focus bitmap.
		if (this.bean.getBg() != 0) {
			bm_bg = ImageLoader2.loadBitmapFromResource(bean.getBg());
		}
		if (this.bean.getFocus_bg() != 0) {
			bm_focus = ImageLoader2.loadBitmapFromResource(bean.getFocus_bg());
		}
		this.name = this.bean.getDisk();
		// Joined as text, so an available size of 3.2G and a size of 16G give "3.2G可用/共16G".
		this.info = this.bean.getAvail__size() + lang[AppConfig.language][0] + this.bean.getSize();
	}

	public int getName_dy() {
		return name_dy;
	}

	public void setName_dy(int name_dy) {
		this.name_dy = name_dy;
	}

	public int getBg_dx() {
		return bg_dx;
	}

	public void setBg_dx(int bg_dx) {
		this.bg_dx = bg_dx;
	}

	public int getBg_dy() {
		return bg_dy;
	}

	public void setBg_dy(int bg_dy) {
		this.bg_dy = bg_dy;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(pfd);

		// 得到图片总宽高
		if (bean.getBg() != 0) {
			// Reloads the background on every draw. Drawing needs the background, so the bean
			// must give a non-zero background id; the focus bitmap may be absent.
			bm_bg = ImageLoader2.loadBitmapFromResource(bean.getBg());
		}
		int icon_width = bm_bg.getWidth();// 不用scale
		int icon_height = bm_bg.getHeight();

		// 背景图在焦点图中居中
		int dx = bm_focus != null ? (bm_focus.getWidth() - icon_width) / 2 : 0;
		// For a 200x190 focus bitmap and a 160x150 background, dx and dy are 20, so the background
		// box runs from (20,20) to (180,170) before scaling; with no focus bitmap it starts at the
		// origin.
		int dy = bm_focus != null ? (bm_focus.getHeight() - icon_height) / 2 : 0;
		int focus_dx = 0;
		int focus_dy = 0;
		// The focus bitmap is drawn at the origin at full size before the background, which then
		// paints over its centre.
		if (focus && null != bm_focus) {
			int focus_width = bm_focus.getWidth() + focus_dx;
			int focus_height = bm_focus.getHeight() + focus_dy;
			if (null != bm_focus) {
				focus_rect = new Rect(FileConfig.scaleX(0),
						FileConfig.scaleY(0), FileConfig.scaleX(focus_width),
						FileConfig.scaleY(focus_height));
				canvas.drawBitmap(bm_focus, null, focus_rect, paint);
			}
		}
		int width = icon_width + dx;
		int height = icon_height + dy;

		bg_rect = new Rect(FileConfig.scaleX(dx), FileConfig.scaleY(dy),
				FileConfig.scaleX(width), FileConfig.scaleY(height));
		canvas.drawBitmap(bm_bg, null, bg_rect, paint);

		// drawText takes y as the baseline, so with info_y and info_dy left at 0 the text sits
		// above the top edge; an empty info skips drawing.
		paint.setTextSize(FileConfig.scaleY(23));
		if (!info.equals("")) {
			canvas.drawText(info,
					(int) (info_x * super.getWidth()) + info_dx,
					(int) (info_y * super.getHeight()) + info_dy, paint);
		}
	}

	public int getIcon_x() {
		return icon_x;
	}

	public double getName_x() {
		return name_x;
	}

	public void setName_x(double name_x) {
		this.name_x = name_x;
	}

	public double getName_y() {
		return name_y;
	}

	public void setName_y(double name_y) {
		this.name_y = name_y;
	}

	public double getInfo_x() {
		return info_x;
	}

	public void setInfo_x(double info_x) {
		this.info_x = info_x;
	}

	public double getInfo_y() {
		return info_y;
	}

	public void setInfo_y(double info_y) {
		this.info_y = info_y;
	}

	public void setIcon_x(int icon_x) {
		this.icon_x = icon_x;
	}

	public int getIcon_y() {
		return icon_y;
	}

	public void setIcon_y(int icon_y) {
		this.icon_y = icon_y;
	}

	public int getIcon_w() {
		return icon_w;
	}

	public void setIcon_w(int icon_w) {
		this.icon_w = icon_w;
	}

	public int getIcon_h() {
		return icon_h;
	}

	public void setIcon_h(int icon_h) {
		this.icon_h = icon_h;
	}

	public Rect getIcon_rect() {
		return icon_rect;
	}

	public void setIcon_rect(Rect icon_rect) {
		this.icon_rect = icon_rect;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Only stores the flag; the new state shows once the view is invalidated.
	 */
	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public boolean isFocus() {
		return focus;
	}

	public Bitmap getBm_icon() {
		return bm_icon;
	}

	public void setBm_icon(Bitmap bm_icon) {
		this.bm_icon = bm_icon;
	}

	public DiskBean getBean() {
		return bean;
	}

	/**
	 * Replaces the bean without recomputing name, info, focus or the focus bitmap; only the
	 * background is reloaded from it on the next draw.
	 */
	public void setBean(DiskBean bean) {
		this.bean = bean;
	}
}
