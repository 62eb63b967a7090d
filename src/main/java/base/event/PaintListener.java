package base.event;

import android.graphics.Canvas;

/**
 * Draws over a view after the view drew itself; the paintable views take it as their CanvasDrawable.
 */
public interface PaintListener extends base.callback.CanvasDrawable {
    void paint(Canvas canvas);

    default void draw(Canvas canvas) {
        paint(canvas);
    }
}
