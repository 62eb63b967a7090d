package base.event;

import android.graphics.Canvas;

/**
 * Draws over a view after the view drew itself.
 */
public interface PaintListener {
    void paint(Canvas canvas);
}
