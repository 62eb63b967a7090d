package com.dalsaria.palaemon.leanback;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalsaria.palaemon.delegate.BaseFocusDelegate;

/**
 * A RecyclerView of focusable items for the remote: it remembers the selected (focused) item,
 * tells a listener when the selection changes, and when a direction key finds no item further on
 * (the focus "hits the wall").
 */
public abstract class BaseGridView extends RecyclerView {

    /** Told when the focused item changes and when the focus cannot move further. */
    public interface OnBaseGridViewListener {
        void onOnBaseGridViewItemChanged(RecyclerView grid);

        void onOnBaseGridViewHitTheWall();
    }

    /** Told when an item becomes the selected (focused) one. */
    public interface OnChildSelectedListener {
        void onChildSelected(android.view.ViewGroup parent, View view, int position, long id);
    }

    private OnBaseGridViewListener gridListener;
    private OnChildSelectedListener childSelectedListener;
    private BaseFocusDelegate.KeyInterceptor edgeKeyInterceptor;
    private int selectedPosition = NO_POSITION;

    public BaseGridView(Context context) {
        super(context);
        init();
    }

    public BaseGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setFocusable(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnBaseGridViewListener(OnBaseGridViewListener listener) {
        this.gridListener = listener;
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        this.childSelectedListener = listener;
    }

    /**
     * Asked with the direction key (a KeyEvent key code) when the focus hits the wall; returning
     * true takes the key (the interceptor moved the focus itself).
     */
    public void setEdgeKeyInterceptor(BaseFocusDelegate.KeyInterceptor interceptor) {
        this.edgeKeyInterceptor = interceptor;
    }

    /** Adapter position of the item that has (or last had) the focus; NO_POSITION before any. */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position != NO_POSITION && position != selectedPosition) {
            selectedPosition = position;
            if (gridListener != null) {
                gridListener.onOnBaseGridViewItemChanged(this);
            }
            if (childSelectedListener != null) {
                childSelectedListener.onChildSelected(this, child, position, getChildItemId(child));
            }
        }
    }

    /**
     * A move from the grid's last item in that direction "hits the wall": the layout manager
     * notes the position and the listener is told.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        if (next == null || !isDescendant(next)) {
            LayoutManager lm = getLayoutManager();
            View item = findContainingItemView(focused);
            int position = item == null ? NO_POSITION : getChildAdapterPosition(item);
            if (lm instanceof GridLayoutManager && position != NO_POSITION && atEdge(position, direction)) {
                ((GridLayoutManager) lm).setHitWallFocusedPosition(position);
                if (gridListener != null) {
                    gridListener.onOnBaseGridViewHitTheWall();
                }
                if (edgeKeyInterceptor != null && edgeKeyInterceptor.onKeyIntercepted(keyCode(direction))) {
                    return focused;
                }
            }
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setHitWallFocusedPosition(NO_POSITION);
        }
        return next;
    }

    private static int keyCode(int direction) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return KeyEvent.KEYCODE_DPAD_LEFT;
            case View.FOCUS_RIGHT:
                return KeyEvent.KEYCODE_DPAD_RIGHT;
            case View.FOCUS_UP:
                return KeyEvent.KEYCODE_DPAD_UP;
            default:
                return KeyEvent.KEYCODE_DPAD_DOWN;
        }
    }

    /** Whether the item at position is the last one the grid has in that direction. */
    abstract boolean atEdge(int position, int direction);

    private boolean isDescendant(View v) {
        Object p = v.getParent();
        while (p instanceof View) {
            if (p == this) {
                return true;
            }
            p = ((View) p).getParent();
        }
        return false;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (selectedPosition != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
