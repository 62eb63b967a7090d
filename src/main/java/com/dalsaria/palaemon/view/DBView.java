/*
 * Makes a GonView join focus handling by owning one FocusViewSystem and forwarding every focus
 * getter and setter to it. Each constructor calls the superclass first and then creates the
 * delegate. The XML constructors then let the delegate read their AttributeSet. Each direction
 * accepts a neighbour by id or by View, next to the focus background, the ratio and the focus and
 * key listeners.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.view.GonView;
import com.dalsaria.palaemon.model.FocusBackground;
import com.dalsaria.palaemon.interfaces.OnPalaemonFocusListener;
import com.dalsaria.palaemon.interfaces.OnKeyInterceptListener;
import com.dalsaria.palaemon.delegate.FocusViewSystem;

public class DBView extends GonView implements Focusable {

    /**
     * Null until super(...) returns; every forwarding method below dereferences it without a
     * check.
     */
    FocusViewSystem focusDelegate;

    /**
     * Code-only constructor: loadAttributes is skipped, so the delegate's defaults hold until a
     * setter runs.
     */
    public DBView(Context context) {
        super(context, null);
        initDelegate();
    }

    private void initDelegate() {
        focusDelegate = new FocusViewSystem(this);
    }

    @Override
    public FocusBackground getOnFocusBgRes() {
        return focusDelegate.getOnFocusBgRes();
    }

    @Override
    public float getOnFocusRatio() {
        return focusDelegate.getOnFocusRatio();
    }

    public void setFocusDownId(int focusDownId) {
        focusDelegate.setDownId(focusDownId);
    }

    public void setFocusDownView(View focusDownView) {
        focusDelegate.setDownView(focusDownView);
    }

    public void setFocusLeftId(int focusLeftId) {
        focusDelegate.setLeftId(focusLeftId);
    }

    public void setFocusLeftView(View focusLeftView) {
        focusDelegate.setLeftView(focusLeftView);
    }

    /**
     * Only this direction's id setter is marked deprecated; setFocusRightView sets the right
     * neighbour by View without the warning, and both forward to the delegate.
     */
    @Deprecated
    public void setFocusRightId(int focusRightId) {
        focusDelegate.setRightId(focusRightId);
    }

    public void setFocusRightView(View focusRightView) {
        focusDelegate.setRightView(focusRightView);
    }

    public void setFocusUpId(int focusUpId) {
        focusDelegate.setUpId(focusUpId);
    }

    public void setFocusUpView(View focusUpView) {
        focusDelegate.setUpView(focusUpView);
    }

    public void setOnFocusBgRes(FocusBackground onFocusBgRes) {
        focusDelegate.setFocusBgResource(onFocusBgRes);
    }

    public void setOnFocusRatio(float onFocusRatio) {
        focusDelegate.setFocusRatio(onFocusRatio);
    }

    public void setOnPalaemonFocusListener(OnPalaemonFocusListener focusCallback) {
        focusDelegate.setFocusListener(focusCallback);
    }

    public void setOnPalaemonKeyListener(OnKeyInterceptListener keyListener) {
        focusDelegate.setKeyListener(keyListener);
    }

    /**
     * Adds no behaviour beyond the superclass call and returns its result unchanged.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * The delegate must exist before loadAttributes is called on it, so initDelegate comes first.
     */
    public DBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
        focusDelegate.loadAttributes(context, attrs);
    }

    public DBView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
        focusDelegate.loadAttributes(context, attrs);
    }
}
