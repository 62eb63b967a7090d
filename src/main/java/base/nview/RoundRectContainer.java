/*
 * Fills a RelativeLayout with one child view that paints a rounded rectangle in a fixed color over
 * its whole area. The container shows as a rounded colored background, and views added after it
 * draw on top.
 */
package base.nview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvino.base.utils.layout.LayoutUtils;

public class RoundRectContainer extends RelativeLayout {
	
	private RoundRectView contentView;
	
	public RoundRectContainer(Context context, int color, float radiusX, float radiusY) {
		super(context);
		addRoundRectView(color, radiusX, radiusY);
	}

	/**
	 * 只加一个RoundRectView 同时设置他的背景
	 * @param color
	 * @param radiusX
	 * @param radiusY
	 */
	private void addRoundRectView(int color, float radiusX, float radiusY) {
		contentView = new RoundRectView(getContext(), color, radiusX, radiusY);
		// This runs from the constructor, so the shape view is the first child and stays beneath
		// any views added later.
		addView(contentView, LayoutUtils.createLayoutParams(0, 0,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false));
	}
	
	private static class RoundRectView extends View {
		
		private int color;
		private float				radiusX;
		private float				radiusY;
		private Paint paint;
		public RoundRectView(Context context, int color, float radiusX, float radiusY) {
			super(context);
			this.color = color;
			this.radiusX = radiusX;
			this.radiusY = radiusY;
			paint = new Paint();
		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			paint.setColor(color);
			// The rectangle is rebuilt from the current size on every draw, so the shape follows
			// resizes without being recomputed.
			canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight())
					, radiusX, radiusY, paint);
		}
	}

}
