package com.dalvino.leanbackmodule.focus;

import android.view.View;

/**
 * Description:焦点监听
 */
public interface FocusChangeListener {
    /**
     * @param scaleRatio  控件放大的大小
     */
    void onFocusChanged(View lastFocus, View focus, boolean byHand,
                        boolean cursorAnim, float scaleRatio);
}
