package com.dalsaria.palaemon.delegate;

import android.view.View;

/**
 * A container's focus navigation: the per-view one (FocusViewSystem) under the names the layouts
 * call, with a check for each direction whether the focus moves to a set neighbour.
 */
public class BaseFocusDelegate extends FocusViewSystem {

    /** Asked before an edge move: returns true to take the key. */
    public interface KeyInterceptor {
        boolean onKeyIntercepted(int keyCode);
    }

    protected KeyInterceptor keyInterceptor;

    public BaseFocusDelegate(View view) {
        super(view);
    }

    public void setFocusLeftId(int id) {
        setLeftId(id);
    }

    public void setFocusLeftView(View view) {
        setLeftView(view);
    }

    public void setFocusRightId(int id) {
        setRightId(id);
    }

    public void setFocusRightView(View view) {
        setRightView(view);
    }

    public void setFocusUpId(int id) {
        setUpId(id);
    }

    public void setFocusUpView(View view) {
        setUpView(view);
    }

    public void setFocusDownId(int id) {
        setDownId(id);
    }

    public void setFocusDownView(View view) {
        setDownView(view);
    }

    /** Moves the focus to the left neighbour; false when none is set. */
    public boolean canMoveLeft() {
        return moveLeft();
    }

    public boolean canMoveUp() {
        return moveUp();
    }

    public boolean canMoveRight() {
        return moveRight();
    }

    public boolean canMoveDown() {
        return moveDown();
    }
}
