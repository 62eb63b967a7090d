/*
 * Draws one row of text: the app size, a 1-pixel vertical divider bitmap, then the download count.
 * bounds.left serves as a running x cursor that each step advances. The setters only store
 * strings, so the caller must request a redraw. Text size is fixed at construction.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 应用大小与下载次数标签
 */
public class SizeLabelView extends View {
	/**
	 * 绘制区域
	 * 
	 * @see #onDraw(Canvas)
	 */
	private Rect bounds = new Rect();

	/**
	 * 抗锯齿与位图过滤
	 * 
	 * @see #onDraw(Canvas)
	 */
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * 控件绘制画笔
	 * 
	 * @see #onDraw(Canvas)
	 */
	private Paint paint = new Paint();

	/**
	 * 文字颜色
	 * 
	 * @see #onDraw(Canvas)
	 * @see #paint
	 */
	private static int textColor = 0xffb0b0b0;

	/**
	 * 应用大小显示的信息
	 * 
	 * @see #setSize(String)
	 * @see #onDraw(Canvas)
	 */
	private String size;

	/**
	 * 下载数的文本信息
	 * 
	 * @see #setDown(String)
	 * @see #onDraw(Canvas)
	 */
	private String down;

	public SizeLabelView(Context context, int color) {
		super(context);

		// The color passed in is used for all text this view draws.
		this.textColor = color;

		paint.setTextSize(ScaleUtils.scaleY(32));
		paint.setColor(textColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(drawFilter);

		bounds.left = 0;
		bounds.top = 0;
		bounds.right = bounds.left + super.getHeight();
		bounds.bottom = super.getHeight();

		// 绘制大小
		if (size != null) {
			// The baseline sits the descent plus one pixel above the bottom, so descenders stay
			// inside the view.
			canvas.drawText(size, bounds.left, super.getHeight() - Math.abs(paint.descent()) - 1, paint);
			// With a size text 80 px wide, the divider lands at x 95 and the download text at 106.
			bounds.left += (int) paint.measureText(size) + 15;
		}

		// 绘制竖线
		Bitmap b = ImageLoader2.loadBitmapFromResource(R.drawable.vl);
		bounds.right = bounds.left + 1;
		if (b != null) {
			canvas.drawBitmap(b, null, bounds, null);
		}
		// The divider and this 11 px step happen even when size or down is null.
		bounds.left += 11;

		// 绘制下载次数
		if (down != null) {
			canvas.drawText(down, bounds.left, super.getHeight() - Math.abs(paint.descent()) - 1, paint);
			bounds.left += (int) paint.measureText(down) + 15;
		}
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
