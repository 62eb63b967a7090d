/*
 * Draws the focus frame through a PalaemonFocusPaintViewDelegate, which it creates after calling
 * PalaemonInit.init with the context. Every public method forwards to that delegate after a null
 * check. onDraw hands the delegate the canvas together with the inherited draw flag.
 * bindFocusTarget shares the same delegate with a FocusTargetView, so both views paint through one
 * object. Detaching this view from the window releases the delegate.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalsaria.palaemon.core.PalaemonInit;
import com.dalsaria.palaemon.model.FocusBackground;
import com.dalsaria.palaemon.delegate.PalaemonFocusPaintViewDelegate;

/**
 * Focus绘制层
 */

public class FocusPaintView extends DrawToggleView {
    /**
     * Set once in initPalaemon and handed to any bound FocusTargetView, so both views hold the
     * same delegate object.
     */
    PalaemonFocusPaintViewDelegate paintDelegate;

    public FocusPaintView(Context context) {
        super(context, null);
        initPalaemon(context);
    }

    private void initPalaemon(Context context) {
        PalaemonInit.init(context);
        paintDelegate = new PalaemonFocusPaintViewDelegate(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the delegate that is also held by any bound FocusTargetView; the field itself
        // is not cleared.
        super.onDetachedFromWindow();
        if (paintDelegate != null) {
            paintDelegate.release();
        }
    }

    /**
     * 画边框
     */
    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so this view draws only what the delegate paints; the draw
        // flag is passed along as is.
        if (paintDelegate != null) {
            paintDelegate.drawFocus(canvas, draw);
        }
    }

    /*--------------对外方法 start-----------*/

    /**
     * 设置焦点背景图
     */
    public void setBitmapRect(Bitmap bitmap) {

        if (paintDelegate != null) {
            paintDelegate.setBitmapRect(bitmap);
        }
    }

    public void setBitmapRound(Bitmap bitmap) {
        if (paintDelegate != null) {
            paintDelegate.setBitmapRound(bitmap);
        }
    }

    /**
     * 设置焦点背景图
     */
    public void setCurbmp(FocusBackground res) {

        if (paintDelegate != null) {
            paintDelegate.setCurbmp(res);
        }
    }

    public void setCurbmpInvalidate(FocusBackground res) {
        if (paintDelegate != null) {
            paintDelegate.setCurbmpInvalidate(res);
        }
    }
    public void setFocusRects(Rect paddings, @NonNull Rect rect) {
        if (paintDelegate != null) {
            paintDelegate.setFocusRects(paddings, rect);
        }
    }

    /**
     * 设置焦点背景图
     */
    @Deprecated
    public void setCurbmp(Bitmap bitmap) {
        if (paintDelegate != null) {
            paintDelegate.setCurbmp(bitmap);
        }
    }

    /**
     * 设置焦点框的位置
     *
     * @param rect 目标的 rect
     */
    public void setFocusRect(@NonNull Rect rect) {
        if (paintDelegate != null) {
            paintDelegate.setFocusRect(rect);
        }
    }

    /**
     * 移动到新的位置
     *
     * @param rect     目标的 rect
     */
    public void setFocusRectsAnimated(Rect paddings, @NonNull Rect rect, int duration) {
        if (paintDelegate != null) {
            paintDelegate.setFocusRectsAnimated(paddings, rect, duration);
        }
    }

    /**
     * 复位
     */
    public void reset() {
        if (paintDelegate != null) {
            paintDelegate.reset();
        }
    }

    /**
     * 设置当前焦点
     */
    public void setFocusView(@Nullable View view) {
        if (paintDelegate != null) {
            paintDelegate.setFocusView(view);
        }
    }


    /*--------------对外方法 end-----------*/
    public void bindFocusTarget(FocusTargetView target) {
        // The target only receives the delegate when this view has one; otherwise it keeps a null
        // delegate and its onDraw paints nothing.
        if (paintDelegate != null) {
            paintDelegate.bindFocusTarget(target);
            target.setmFocusPaintViewDelegate(paintDelegate);
        }
    }
}
