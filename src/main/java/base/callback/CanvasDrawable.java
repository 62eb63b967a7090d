/*
 * Contract for objects that render themselves onto a supplied Android Canvas.
 */
package base.callback;

import android.graphics.Canvas;

public abstract interface CanvasDrawable
{
  public abstract void draw(Canvas canvas);
}
