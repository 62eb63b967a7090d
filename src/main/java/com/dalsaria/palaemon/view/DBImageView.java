/*
 * Makes a GonImageView join focus handling by owning one FocusViewSystem and forwarding every
 * focus getter and setter to it. Construction runs in a fixed order: the superclass first, then
 * the delegate, and for the XML constructors the delegate then reads the AttributeSet. Each of the
 * four directions takes a neighbour by id or by View, alongside the focus background, the ratio
 * and the focus and key listeners.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.palaemon.model.FocusBackground;
import com.dalsaria.palaemon.interfaces.OnPalaemonFocusListener;
import com.dalsaria.palaemon.interfaces.OnKeyInterceptListener;
import com.dalsaria.palaemon.delegate.FocusViewSystem;

public class DBImageView extends GonImageView implements Focusable {
    /**
     * Null until after super(...) returns; every forwarding method below dereferences it without a
     * check.
     */
    FocusViewSystem focusDelegate;

    /**
     * No AttributeSet here, so loadAttributes is never called and only the setters change the
     * delegate's defaults.
     */
    public DBImageView(Context context) {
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
     * Id and View forms are forwarded as given; this class does no validation and does not resolve
     * one form against the other.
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
     * Creating the delegate must come before loadAttributes, which runs on that field; the reverse
     * order would throw NullPointerException.
     */
    public DBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
        focusDelegate.loadAttributes(context, attrs);
    }

    /**
     * defStyleAttr goes only to the superclass; the delegate sees context and attrs alone.
     */
    public DBImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
        focusDelegate.loadAttributes(context, attrs);
    }
}
