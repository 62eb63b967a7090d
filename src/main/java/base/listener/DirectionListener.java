package base.listener;

import base.callback.KeyActions;

/**
 * The remote's direction keys and its confirm key, each returning whether it was consumed. It is
 * the readable form of KeyActions, so the grids that take KeyActions call it: up, down, left,
 * right and centre. The confirm key goes by onCenter or onOk; a listener overrides one of them.
 */
public interface DirectionListener extends KeyActions {
    boolean onUp();

    boolean onDown();

    boolean onLeft();

    boolean onRight();

    default boolean onCenter() {
        return false;
    }

    default boolean onOk() {
        return onCenter();
    }

    @Override
    default boolean onLeftKey() {
        return onUp();
    }

    @Override
    default boolean onRightAltKey() {
        return onDown();
    }

    @Override
    default boolean onLeftAltKey() {
        return onLeft();
    }

    @Override
    default boolean onUpKey() {
        return onRight();
    }

    @Override
    default boolean onDownKey() {
        return onOk();
    }
}
