/*
 * A View that delegates all its drawing to the CanvasDrawable set through setPaintable, and which
 * draws nothing while none is set.
 */
package base.nview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import base.callback.CanvasDrawable;

public class PaintableView extends View {

	public PaintableView(Context context) {
		super(context);
	}

	private CanvasDrawable paintable;

	@Override
	protected void onDraw(Canvas canvas) {
		if (paintable != null) {
			paintable.draw(canvas);
		}
	}

	public void setPaintable(CanvasDrawable paintable) {
		this.paintable = paintable;
	}
}
