package com.dalvino.leanbackmodule.common;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of the leanback pages: its focus views (a chosen few, or the layout itself) report
 * each focus change to the page's CursorHub with this layout, the view and the scale it enlarges
 * them to, and the hooks onFocusGained/onFocusLost/onChildFocused/onChildUnfocused; keys go to the
 * layout's LeanbackKeyListener first.
 */
public class LeanbackRelativeLayout extends RelativeLayout {

    /** Which views take the focus: the given children, or the layout itself for all of them. */
    public enum FOCUSTYPE {
        TYPE_SOME_CHILD_GAINFOCUS, TYPE_ALL_CHILD_GAINFOCUS
    }

    protected CursorHub cursorHub;
    private LeanbackKeyListener keyListener;
    private final List<View> focusViews = new ArrayList<>();

    public LeanbackRelativeLayout(Context context) {
        super(context);
    }

    /** The layout's own width and height (px). */
    public void setLayoutSize(int width, int height) {
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setLayoutParams(new LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setCallback(CursorHub cursorHub) {
        this.cursorHub = cursorHub;
    }

    public void setLeanbackLayoutKeyListener(LeanbackKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * Makes the views (or, for TYPE_ALL_CHILD_GAINFOCUS, this layout) the focus views, enlarged to
     * scale while focused; cursorAnim asks the cursor to move smoothly.
     */
    public void setFocusMode(FOCUSTYPE type, float scale, View[] views, boolean cursorAnim) {
        if (type == FOCUSTYPE.TYPE_ALL_CHILD_GAINFOCUS) {
            addFocusViews(scale, cursorAnim, new View[]{this}, null);
        } else {
            addFocusViews(scale, cursorAnim, views, null);
        }
    }

    public void setFocusType(FOCUSTYPE type, float scale, View[] views, boolean cursorAnim) {
        setFocusMode(type, scale, views, cursorAnim);
    }

    public void initFocus(FOCUSTYPE type, float scale, View[] views, boolean cursorAnim) {
        setFocusMode(type, scale, views, cursorAnim);
    }

    public void initFocusMode(FOCUSTYPE type, float scale, View[] views, boolean cursorAnim) {
        setFocusMode(type, scale, views, cursorAnim);
    }

    /**
     * Adds focus views enlarged to scale while focused; their focus changes go to hub, or to the
     * layout's CursorHub when hub is null.
     */
    public void addFocusViews(final float scale, final boolean cursorAnim, View[] views, final CursorHub hub) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null || focusViews.contains(view)) {
                continue;
            }
            focusViews.add(view);
            view.setFocusable(true);
            view.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    CursorHub target = hub != null ? hub : cursorHub;
                    if (hasFocus) {
                        onFocusGained(v);
                        onChildFocused(v);
                    } else {
                        onFocusLost(v);
                        onChildUnfocused(v);
                    }
                    if (target != null) {
                        target.onFocusChanged(LeanbackRelativeLayout.this, v, hasFocus, cursorAnim, scale);
                    }
                }
            });
        }
    }

    public List<View> getFocusViews() {
        return focusViews;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyListener != null && keyListener.onKey(findFocus(), event.getKeyCode(), event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    protected void onFocusGained(View view) {
    }

    protected void onFocusLost(View view) {
    }

    protected void onChildFocused(View view) {
    }

    protected void onChildUnfocused(View view) {
    }
}
