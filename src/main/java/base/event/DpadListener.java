package base.event;

import base.callback.KeyActions;

/**
 * The direction and confirm keys of the remote. It is a KeyActions too, so the grids and layouts
 * that take KeyActions call it (by base.listener.DirectionListener's order: onLeftKey up,
 * onRightAltKey down, onLeftAltKey left, onUpKey right, onDownKey confirm); none consumes the key.
 */
public interface DpadListener extends KeyActions {
    void up();

    void down();

    void left();

    void right();

    void ok();

    @Override
    default boolean onLeftKey() {
        up();
        return false;
    }

    @Override
    default boolean onRightAltKey() {
        down();
        return false;
    }

    @Override
    default boolean onLeftAltKey() {
        left();
        return false;
    }

    @Override
    default boolean onUpKey() {
        right();
        return false;
    }

    @Override
    default boolean onDownKey() {
        ok();
        return false;
    }
}
