/*
 * Touch callback given a MotionEvent and returning a boolean result.
 */
package base.callback;

import android.view.MotionEvent;

public abstract interface TouchListener
{
  public abstract boolean onTouch(MotionEvent event);
}
