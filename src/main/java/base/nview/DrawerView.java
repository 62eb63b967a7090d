/*
 * A plain View that hands all its drawing to an optional Paintable, so with none set onDraw paints
 * nothing.
 */
package base.nview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class DrawerView extends View {

	private Paintable drawer;

	public DrawerView(Context context) {
		super(context);
		setup(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (drawer != null) {
			drawer.paint(canvas);
		}
	}

	private void setup(Context context) {}

	/**
	 * The Paintable is only stored here, and nothing in this class calls invalidate.
	 */
	public void setIFocusView(Paintable iFocusView) {
		this.drawer = iFocusView;
	}

}
