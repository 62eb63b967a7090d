package base.event;

/**
 * Told of a scroll position change: new x, y and old x, y.
 */
public interface ScrollListener {
    void scrolled(int x, int y, int oldX, int oldY);
}
