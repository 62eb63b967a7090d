package base.event;

import android.view.MotionEvent;

/**
 * Gets the touch events of a view; returns true when it used the event. It is the
 * base.callback.TouchListener the scroll containers take (base.nview.NScrollView...), under the
 * method name the screens implement.
 */
public interface TouchListener extends base.callback.TouchListener {
    boolean touched(MotionEvent event);

    @Override
    default boolean onTouch(MotionEvent event) {
        return touched(event);
    }
}
