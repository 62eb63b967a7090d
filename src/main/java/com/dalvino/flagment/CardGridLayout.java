package com.dalvino.flagment;

import android.content.Context;
import android.view.View;

import com.dalvino.view.PositionedView;

import java.util.ArrayList;
import java.util.List;

/**
 * A home page of cards under the focus frame: the arrow keys move the focus to the nearest card
 * that way (FocusGrid); where there is none, up goes to the tab strip and left or right to the
 * neighbouring tab. Base of MineFragment and WelfareFlagment.
 */
public abstract class CardGridLayout<T extends View & PositionedView> extends FocusScrollLayout {
    protected final List<T> cards = new ArrayList<>();
    protected int tabId = -1;

    public CardGridLayout(Context context) {
        super(context);
        // down the scroll the page is unbounded, so the focus frame's view (fv) has no height
        // there: it draws unclipped
        setClipChildren(false);
    }

    /** Scrolls the card into view as needed and gives it the focus. */
    protected abstract void focus(T card);

    /** The card tagged cur, or null. */
    protected T current() {
        for (T card : cards) {
            if (cur != null && cur.equals(card.getTag())) {
                return card;
            }
        }
        return null;
    }

    private void move(int dx, int dy) {
        T next = FocusGrid.nearest(cards, cur, dx, dy);
        if (next != null) {
            focus(next);
        } else if (dy < 0) {
            setUpFocusTab();
        } else if (dx < 0) {
            setLeftFocusTab(tabId);
        } else if (dx > 0) {
            setRightFocusTab(tabId);
        }
    }

    @Override
    public void left() {
        move(-1, 0);
    }

    @Override
    public void right() {
        move(1, 0);
    }

    @Override
    public void up() {
        move(0, -1);
    }

    @Override
    public void down() {
        move(0, 1);
    }
}
