package com.dalsaria.palaemon.interfaces;

/**
 * Whether the focus may leave in a direction (true: the key is taken here).
 */
public interface DirectionalFocusHandler {
    boolean canMoveLeft();

    boolean canMoveUp();

    boolean canMoveRight();

    boolean canMoveDown();
}
