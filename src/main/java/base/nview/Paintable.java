/*
 * Draws onto a Canvas handed over by a host such as DrawerView.
 */
package base.nview;

import android.graphics.Canvas;

public interface Paintable {
	public void paint(Canvas canvas);
}
