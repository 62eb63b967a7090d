/*
 * Makes a GonCustomView take part in focus handling by giving it one FocusViewSystem and
 * forwarding every focus getter and setter to it. Each constructor calls the superclass first and
 * then creates the delegate. The XML constructors then have the delegate read their AttributeSet.
 * For each of the four directions a neighbour can be given by id or by View, along with the focus
 * background, the focus ratio and the focus and key listeners.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.view.GonCustomView;
import com.dalsaria.palaemon.model.FocusBackground;
import com.dalsaria.palaemon.interfaces.OnPalaemonFocusListener;
import com.dalsaria.palaemon.interfaces.OnKeyInterceptListener;
import com.dalsaria.palaemon.delegate.FocusViewSystem;

public class DBCustomView extends GonCustomView implements Focusable {
    /**
     * Assigned right after super(...) returns, so it is still null while the superclass
     * constructor runs; every getter and setter below dereferences it without a check.
     */
    FocusViewSystem focusDelegate;

    /**
     * Code-only constructor: with no AttributeSet, loadAttributes is skipped and the delegate
     * keeps its own defaults until the setters change them.
     */
    public DBCustomView(Context context) {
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

    /**
     * The id and View setters for each direction forward straight to the delegate; nothing here
     * validates the value or resolves one form against the other.
     */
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
     * initDelegate must come before loadAttributes because loadAttributes is called on the field
     * it assigns; reversing them would throw NullPointerException.
     */
    public DBCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
        focusDelegate.loadAttributes(context, attrs);
    }

    /**
     * defStyleAttr reaches only the superclass; the delegate reads just context and attrs.
     */
    public DBCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
        focusDelegate.loadAttributes(context, attrs);
    }
}
