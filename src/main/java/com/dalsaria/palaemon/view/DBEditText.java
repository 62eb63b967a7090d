/*
 * Gives an AppCompatEditText the same focus delegation as the other DB views: one FocusViewSystem
 * is created in the constructor and every focus getter and setter is forwarded to it. Only a
 * code-only constructor exists, and it passes a null AttributeSet to the superclass. Focus
 * settings therefore come solely from the setters and not from XML attributes.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import com.dalsaria.palaemon.model.FocusBackground;
import com.dalsaria.palaemon.interfaces.OnPalaemonFocusListener;
import com.dalsaria.palaemon.interfaces.OnKeyInterceptListener;
import com.dalsaria.palaemon.delegate.FocusViewSystem;

public class DBEditText extends AppCompatEditText implements Focusable {

    /**
     * Assigned after super(...) returns and never replaced; it is null during the superclass
     * constructor, and every getter and setter below dereferences it.
     */
    FocusViewSystem focusDelegate;


    public DBEditText(Context context) {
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
     * Each direction's id and View setters forward straight to the delegate; nothing here checks
     * the value or resolves one form against the other.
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
}
