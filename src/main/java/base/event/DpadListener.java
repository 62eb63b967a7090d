package base.event;

import base.callback.KeyActions;

/**
 * The direction and confirm keys of the remote. It is a KeyActions too, so the grids that take
 * KeyActions call it, with the keys as the cursor grids (CursorGridView) call them, as DpadAdapter
 * does: onUpKey up, onRightAltKey down, onLeftAltKey left, onLeftKey right, onDownKey confirm;
 * none consumes the key.
 */
public interface DpadListener extends KeyActions {
    void up();

    void down();

    void left();

    void right();

    void ok();

    @Override
    default boolean onLeftKey() {
        right();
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
        up();
        return false;
    }

    @Override
    default boolean onDownKey() {
        ok();
        return false;
    }
}
