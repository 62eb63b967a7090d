package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

import base.event.FocusListener;

import org.json.JSONObject;

/**
 * A tile that paints itself on a canvas: onDraw clips (clipCanvas), draws the content
 * (drawContent) and then the foreground (drawForeground). The screen's focus system reports focus
 * through focusChanged, which sets the focus state and calls onFocusChanged(boolean).
 */
public class BaseCanvasView extends View implements FocusListener, PositionedView {

    private final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private boolean focusState;
    private int[] pos;
    private int back;

    public BaseCanvasView(Context context) {
        super(context);
    }

    @Override
    public void focusChanged(boolean focused) {
        setFocused(focused);
    }

    public void setFocused(boolean focus) {
        setFocusState(focus);
        onFocusChanged(focus);
    }

    public void setFocusState(boolean focus) {
        this.focusState = focus;
        postInvalidate();
    }

    public boolean isFocusState() {
        return focusState;
    }

    public boolean isFocusedState() {
        return focusState;
    }

    @Override
    public boolean isFocuzed() {
        return focusState;
    }

    /** Hook for subclasses, called after the focus state changed. */
    public void onFocusChanged(boolean hasFocus) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        int count = canvas.save();
        clipCanvas(canvas);
        drawContent(canvas);
        canvas.restoreToCount(count);
        drawForeground(canvas);
    }

    public void clipCanvas(Canvas canvas) {
    }

    public void drawContent(Canvas canvas) {
    }

    public void drawForeground(Canvas canvas) {
    }

    public void setBack(int back) {
        this.back = back;
        postInvalidate();
    }

    public int getBack() {
        return back;
    }

    public void setData(JSONObject data) {
    }

    /** Copies what another tile shows into this one (subclasses copy their own fields). */
    public void copyFrom(BaseCanvasView view) {
        this.back = view.back;
        this.focusState = false;
    }

    public String getUrl() {
        return null;
    }

    public String getPn() {
        return null;
    }

    /** Position in design pixels: left, top, width, height. */
    @Override
    public int[] getPos() {
        return pos;
    }

    public void setPos(int[] pos) {
        this.pos = pos;
    }

    /** Group of the screen's image cache this tile's images belong to, as on Tile. */
    private int imageIndex;

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }
}
