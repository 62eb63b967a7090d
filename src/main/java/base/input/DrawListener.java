/*
 * Callback that receives a Canvas to draw on.
 */
package base.input;

import android.graphics.Canvas;

/**
 * draw listener
 */
public interface DrawListener {
    void onDraw(Canvas canvas);
}
