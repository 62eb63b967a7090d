/*
 * Makes a GonTextView join focus handling through one FocusViewSystem, forwarding focus getters
 * and setters to it and adding a key interval setter. It also schedules a SelectRunnable half a
 * second after postSelect, and each call restarts the wait. The pending run is dropped by
 * cancelSelect or when the view leaves its window. The runnable is handed a WeakReference to this
 * view rather than the view itself.
 */
package com.dalsaria.palaemon.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.palaemon.model.FocusBackground;
import com.dalsaria.palaemon.task.SelectRunnable;
import com.dalsaria.palaemon.interfaces.OnPalaemonFocusListener;
import com.dalsaria.palaemon.interfaces.OnKeyInterceptListener;
import com.dalsaria.palaemon.delegate.FocusViewSystem;

import java.lang.ref.WeakReference;

public class DBTextView extends GonTextView implements Focusable {
    private boolean forceFocused;
    FocusViewSystem focusDelegate;

    public DBTextView(Context context) {
        super(context, null);
        initDelegate();
    }

    private void initDelegate() {
        focusDelegate = new FocusViewSystem(this);
    }

    /**
     * Initialised with this after the superclass constructor returns and before the constructor
     * body runs; postSelect hands it to each new SelectRunnable.
     */
    private WeakReference<DBTextView> selfRef = new WeakReference<>(this);

    @Override
    public FocusBackground getOnFocusBgRes() {
        return focusDelegate.getOnFocusBgRes();
    }

    /**
     * Built lazily by postSelect and cleared on detach, so null means none has been built since
     * construction or the last detach.
     */
    private Runnable selectRunnable;

    public void postSelect() {
        // Removing first makes repeated calls restart the 500 ms wait: calls at 0 ms and 300 ms
        // run the task once, at 800 ms.
        removeCallbacks(selectRunnable);
        // After onDetachedFromWindow nulls the field, the next call builds a fresh runnable.
        if (selectRunnable == null) {
            selectRunnable = new SelectRunnable(selfRef);
        }
        postDelayed(selectRunnable, 500l);
    }

    /**
     * Drops any pending run, then clears the selected state at once instead of waiting.
     */
    public void cancelSelect() {
        removeCallbacks(selectRunnable);
        setSelected(false);
    }

    /**
     * Reports focused when forceFocused is set, otherwise defers to the framework's own focus
     * state.
     */
    @Override
    public boolean isFocused() {
        return forceFocused || super.isFocused();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a still-queued run so it cannot fire after detach; nulling the field makes the
        // next postSelect create a new one.
        removeCallbacks(selectRunnable);
        selectRunnable = null;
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
     * intervalTime is passed to the delegate unchanged; this method neither checks nor converts
     * it.
     */
    public void setInteractKeyDuration(int intervalTime) {
        focusDelegate.setKeyInterval(intervalTime);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * initDelegate must run before loadAttributes, which is called on the field it assigns.
     */
    public DBTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
        focusDelegate.loadAttributes(context, attrs);
    }

    public DBTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
        focusDelegate.loadAttributes(context, attrs);
    }
}
