/*
 * Acts as a second surface for the focus frame. Once attached, it searches up its ancestors for a
 * container whose topmost child is a FocusPaintView and binds itself there, receiving that view's
 * delegate. It then paints through the shared delegate in onDraw and refreshes rect with its
 * window position after every layout.
 */
package com.dalsaria.palaemon.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dalsaria.palaemon.delegate.PalaemonFocusPaintViewDelegate;

public class FocusTargetView extends DrawToggleView {

    private PalaemonFocusPaintViewDelegate paintDelegate;

    protected FocusTargetView() {
        super(null, null);
    }

    public void setmFocusPaintViewDelegate(PalaemonFocusPaintViewDelegate paintDelegate) {
        this.paintDelegate = paintDelegate;
    }

    //判断是否可见
    public boolean isVisibleInTree() {
        // A view counts as visible only if it and every ViewGroup ancestor are VISIBLE; for
        // example, a VISIBLE view under a GONE parent gives false. The walk stops at the first
        // parent that is not a ViewGroup.
        boolean visible = getVisibility() == View.VISIBLE;
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            if (((ViewGroup) parent).getVisibility() != View.VISIBLE) {
                visible = false;
                break;
            }
            parent = parent.getParent();
        }
        return visible;
    }

    public Rect rect = new Rect();
    private int[] location = new int[2];

    //在窗口中的位置
    public void updateRect() {
        getLocationInWindow(location);
        // Example: location (100, 50) with width 200 and height 80 gives rect (100, 50, 300, 130).
        rect.set(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // Only the last child of each ancestor is checked and the first match ends the walk; with
        // no match, paintDelegate stays null.
        while (parent instanceof ViewGroup) {
            //查找焦点容器视图
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup.getChildCount() > 0) {
                // 取得最顶层的View,即last,并且是 FocusPaintView ,
                // 则将焦点容器视图和焦点框绑定
                View last = viewGroup.getChildAt(viewGroup.getChildCount() - 1);
                if (last instanceof FocusPaintView) {
                    FocusPaintView paintView = (FocusPaintView) last;
                    paintView.bindFocusTarget(FocusTargetView.this);
                    break;
                }
            }
            parent = parent.getParent();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (paintDelegate != null) {
            paintDelegate.drawFocus(canvas, draw);
        }

    }

    /**
     * 布局后更新位置
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so that getWidth and getHeight already hold the new size.
        updateRect();
    }
}
