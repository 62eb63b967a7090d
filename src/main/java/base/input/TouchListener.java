package base.input;

import android.view.MotionEvent;

/**
 * on touch event listener
 */
public interface TouchListener {
    boolean onTouch(MotionEvent event);
}
