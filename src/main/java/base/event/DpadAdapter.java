package base.event;

import base.callback.KeyActions;

/**
 * Remote keys with nothing done for any of them; override the ones to handle.
 */
public abstract class DpadAdapter implements DpadListener, KeyActions {
    @Override
    public void up() {
    }

    @Override
    public void down() {
    }

    @Override
    public void left() {
    }

    @Override
    public void right() {
    }

    @Override
    public void ok() {
    }

    public void menu() {
    }

    public void back() {
    }

    // ---- as a grid's KeyActions: the keys as the cursor grids (CursorGridView) call them ----

    @Override
    public boolean onUpKey() {
        up();
        return false;
    }

    @Override
    public boolean onRightAltKey() {
        down();
        return false;
    }

    @Override
    public boolean onLeftKey() {
        right();
        return false;
    }

    @Override
    public boolean onLeftAltKey() {
        left();
        return false;
    }

    @Override
    public boolean onDownKey() {
        ok();
        return false;
    }
}
