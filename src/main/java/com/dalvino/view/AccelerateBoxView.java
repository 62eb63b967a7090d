/*
 * Draws one app entry card on a canvas: a stretched background image, a square icon centered
 * vertically, the app name, version and size lines, and a badge in the top-right corner whose
 * image depends on the accelerate flag. The name is drawn once when it fits or the item is
 * unfocused. Otherwise it is drawn as two scrolling copies, and each such frame calls
 * startAnimation. The icon, name, version, size, paint, rect and timing fields come from
 * AppInfoView. Because rect is reused for every image, each block sets all four sides before
 * drawing.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 加速盒子界面
 */
public class AccelerateBoxView extends AppInfoView {

	/**
	 * 控件显示状态值
	 * 
	 * @see #isAccelerate()
	 * @see #setAccelerate(boolean)
	 * @see #toggleAccelerate()
	 */
	private boolean accelerate;

	public AccelerateBoxView(Context context) {
		super(context);
	}

	@Override
	public void drawContent(Canvas canvas) {
		canvas.clipRect(0, 0, super.getWidth(), super.getHeight());

		rect.left = 0;
		rect.top = 0;
		rect.right = super.getWidth();
		rect.bottom = super.getHeight();

        // 绘制背景图
		Bitmap b = ImageLoader2.loadBitmapFromResource(R.drawable.liebiao_box);
		if (b != null) {
			canvas.drawBitmap(b, null, rect, null);
		}

        // 绘制图标
		int top = (super.getHeight() - ScaleUtils.scale(130)) / 2;
		if (icon != null) {
			// The same margin is used on the left, so the icon sits as far from the left edge as
			// from the top.
			rect.left = top;
			rect.top = rect.left;
			rect.right = rect.left + ScaleUtils.scale(130);
			rect.bottom = rect.top + ScaleUtils.scale(130);
			canvas.drawBitmap(icon, null, rect, null);
		}

        // 绘制应用名称
		int left = top + ScaleUtils.scale(140);

		if (name != null) {
            // 名称颜色
			paint.setColor(0xffffffff);
            // 名称大小
			paint.setTextSize(ScaleUtils.scale(38));

			// This local size is the name's clip width, 28 px short of the right edge; it hides
			// the inherited size field only inside this block.
			int size = super.getWidth() - left - 28;
			int width = (int) paint.measureText(name);

            // 应用名称过长,左右滚动
			if (width > size && super.isFocuzed()) {
				// When the name is wider than its area and the item is focused, two copies are
				// drawn and stepped 10 px left at most every 200 ms. A copy that passes left -
				// width jumps back to 40 + width behind the other.
				if (timeStamp == 0) {
					// The first scroll frame records its start in both timeStamp and duration, and
					// the copies rest for the first second before moving; with left 175 and a name
					// 300 px wide, offsetX starts at 175 and offsetY at 515.
					timeStamp = System.currentTimeMillis();
					duration = timeStamp;
					offsetX = left;
					offsetY = left + 40 + width;
				} else if (System.currentTimeMillis() - duration <= 1000) {
					offsetX = left;
					offsetY = left + 40 + width;
				} else if (System.currentTimeMillis() - timeStamp > 200 && super.isFocuzed()) {
					timeStamp = System.currentTimeMillis();
					offsetX -= 10;
					offsetY -= 10;

					// A copy wraps once it is past left - width (here -125) and reappears 40 px
					// after the other copy.
					if (offsetX < left - width) {
						offsetX = offsetY + 40 + width;
					}
					if (offsetY < left - width) {
						offsetY = offsetX + 40 + width;
					}
				} else if (!super.isFocuzed()) {
					offsetX = left;
					offsetY = left + 40 + width;
				}

				canvas.save();
				canvas.clipRect(left, 0, size + left, super.getHeight());
				canvas.drawText(name, offsetX, top + Math.abs(paint.ascent()), paint);
				canvas.drawText(name, offsetY, top + Math.abs(paint.ascent()), paint);
				canvas.restore();
				startAnimation();
			} else {
				// Resetting timeStamp makes the next scroll start again from the resting position,
				// with a new one-second pause.
				timeStamp = 0;
				canvas.save();
				canvas.clipRect(left, 0, size + left, super.getHeight());
				canvas.drawText(name, left, top + Math.abs(paint.ascent()), paint);
				canvas.restore();
			}
		}

        // 绘制版本信息和应用大小

		canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
		paint.setTextSize(ScaleUtils.scale(24));
		paint.setColor(0x99ffffff);
		// The version and size lines sit 58 and 101 scaled px below the icon top, left-aligned
		// with the name.
		top += ScaleUtils.scaleY(58);

		if (ver != null) {
			canvas.drawText(ver, left, top + Math.abs(paint.ascent()), paint);
		}

		top += ScaleUtils.scaleY(43);
		if (size != null) {
			canvas.drawText(size, left, top + Math.abs(paint.ascent()), paint);
		}

        // 绘制加速图标

		rect.left = super.getWidth() - ScaleUtils.scale(77);
		rect.top = ScaleUtils.scaleX(5);
		rect.right = rect.left + ScaleUtils.scale(72);
		rect.bottom = rect.top + ScaleUtils.scale(29);

		// gl_js_b2 is shown when accelerate is true, gl_js_b1 otherwise.
		b = ImageLoader2.loadBitmapFromResource(accelerate ? R.drawable.gl_js_b2 : R.drawable.gl_js_b1);

		if (b != null) {
			canvas.drawBitmap(b, null, rect, null);
		}
	}

	/**
	 * 判断是否选择了加速列表
	 * 
	 * @return true 选择了加速盒子
	 */
	public boolean isAccelerate() {
		return accelerate;
	}

	/**
	 * 设置加速状态
	 * 
	 * @param accelerate
	 *            true 选择了加速盒子
	 */
	public void setAccelerate(boolean accelerate) {
		// An unchanged value returns early, so no redraw is requested.
		if (this.accelerate == accelerate) {
			return;
		}
		// invalidate only schedules a redraw, so assigning the field afterwards still reaches the
		// next draw.
		invalidate();
		this.accelerate = accelerate;
	}

	/**
	 * 切换加速盒子状态
	 */
	public void toggleAccelerate() {
		setAccelerate(!accelerate);
	}
}
