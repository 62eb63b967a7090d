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
    public void onFocusChanged(View view1, View view2, boolean b, boolean cursorAnim, float scaleRatio) {
        // When b is true, view2 is scaled up and the cursor is moved onto it. Otherwise view2 is
        // only scaled back down.
        if (b) {
            ScaleAnimator.scaleUp(view2, scaleRatio);
            highlightCursor(view1, view2, scaleRatio);
        } else {
            ScaleAnimator.scaleDown(view2, scaleRatio);
        }
    }

    /**
     * 高亮光标
     */
    private void highlightCursor(View view1, View view2, float scaleRatio) {

        // The cursor is drawn only when view1 is one of the two update layouts.
        if (view1 instanceof SelfUpdateLayout || view1 instanceof AppUpdateLayout) {
            // 设置光标图片
            setCursorDrawable(R.drawable.race_focus, 88, 506, 180, 39, 40, 39, 40);
            setDrawType(DrawType.four);
            // 设置光标位置&大小
            int[] location = new int[2];
            // The cursor bounds come from view2's window position plus its unscaled width and
            // height.
            view2.getLocationInWindow(location);
            moveCursor(location[0], location[1], location[0] + view2.getWidth(), location[1] + view2.getHeight(), false, false, scaleRatio, view2);

        }


    }
}
