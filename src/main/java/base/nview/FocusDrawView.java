/*
 * A plain View whose onDraw hands the canvas to the FocusDrawer set through setIFocusView, and
 * which draws nothing while none is set.
 */
package base.nview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class FocusDrawView extends View {

	public FocusDrawView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawer != null) {
			drawer.draw(canvas);
		}
	}

	private FocusDrawer drawer;

	public void setIFocusView(FocusDrawer drawer) {
		this.drawer = drawer;
	}

}
