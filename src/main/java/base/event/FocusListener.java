package base.event;

/**
 * A view that the screen's focus (its tag name) can move to.
 */
public interface FocusListener {
    void focusChanged(boolean focuzed);

    boolean isFocuzed();
}
