package com.dalvino.leanbackmodule.autoboot;

import android.view.View;

import com.dalvino.R;
import com.dalvino.leanbackmodule.anim.ScaleAnimator;
import com.dalvino.leanbackmodule.common.CursorHub;

/**
 * 自启动更新首页Cursor控制器
 */

class AutoBootCursorHub extends CursorHub {


    @Override
    public void onFocusChanged(View layout, View focus, boolean hasFocus, boolean cursorAnim, float scaleRatio) {
        // When hasFocus is true, focus is scaled up and the cursor is moved onto it. Otherwise focus is
        // only scaled back down.
        if (hasFocus) {
            ScaleAnimator.scaleUp(focus, scaleRatio);
            highlightCursor(layout, focus, scaleRatio);
        } else {
            ScaleAnimator.scaleDown(focus, scaleRatio);
        }
    }

    /**
     * 高亮光标
     */
    private void highlightCursor(View layout, View focus, float scaleRatio) {

        // The cursor is drawn only when layout is one of the two update layouts.
        if (layout instanceof SelfUpdateLayout || layout instanceof AppUpdateLayout) {
            // 设置光标图片
            setCursorDrawable(R.drawable.race_focus, 88, 506, 180, 39, 40, 39, 40);
            setDrawType(DrawType.four);
            // 设置光标位置&大小
            int[] location = new int[2];
            // The cursor bounds come from focus's window position plus its unscaled width and
            // height.
            focus.getLocationInWindow(location);
            moveCursor(location[0], location[1], location[0] + focus.getWidth(), location[1] + focus.getHeight(), false, false, scaleRatio, focus);

        }


    }
}
