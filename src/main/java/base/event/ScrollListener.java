package base.event;

/**
 * Told of a scroll position change: new x, y and old x, y. It is the base.callback.BoundsListener
 * the scroll containers take (base.nview.NScrollView...), under the method name the screens
 * implement.
 */
public interface ScrollListener extends base.callback.BoundsListener {
    void scrolled(int x, int y, int oldX, int oldY);

    @Override
    default void onBoundsChanged(int left, int top, int right, int bottom) {
        scrolled(left, top, right, bottom);
    }
}
