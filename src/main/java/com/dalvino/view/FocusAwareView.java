/*
 * Forwards focus changes to one optional listener from two paths: the base view's setFocused and
 * the framework's onFocusChanged. Each path calls the superclass first, then the listener. A focus
 * change that passes through both paths reaches the listener twice.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;

public class FocusAwareView extends BaseCanvasView {
    OnFocusChangedListener focusListener;
    public void setFocusChangedListener(OnFocusChangedListener listener){
        this.focusListener=listener;
    }

    public FocusAwareView(Context context) {
        super(context);
    }

    @Override
    public void setFocused(boolean focus) {
        super.setFocused(focus);
        if(focusListener!=null){
            focusListener.onFocusChanged2(focus, this);
        }
    }

    @Override
    protected void onFocusChanged(boolean focus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focus, direction, previouslyFocusedRect);
        if(focusListener!=null){
            focusListener.onFocusChanged2(focus, this);
        }
    }

    public interface OnFocusChangedListener {
        void onFocusChanged2(boolean focus, BaseCanvasView focusView);
    }
}
