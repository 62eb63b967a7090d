/*
 * Draws a batch-operation button on top of what IconTextButtonView already paints: an optional
 * menu icon, a large count string with a unit, a hint line and a bottom label. Every text comes
 * from a two-row table indexed first by AppConfig.language and then by type, so language must be 0
 * or 1 and type 0, 1 or 2. Callers switch between the normal look and the confirm look with
 * setShowMenu. The setters only store values, so a change appears at the next draw.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 批量操作按钮
 **/
public class BatchActionButton extends IconTextButtonView {

    /**
     * Column index into every label table; going by the table texts, 0 is backup, 1 restore and 2
     * delete.
     */
    private int type;
    /**
     * Count text drawn centred in large type; when null, neither the count nor the hint line is
     * drawn.
     */
    private String num; //1,2,3...
    /**
     * Drawable resource id of the menu icon; 0 means no icon is drawn.
     */
    private int menu;//菜单
    private Paint textPaint = new Paint();
    private final String[][] batchLabels = {
            {"批量备份", "批量恢复", "批量删除"},
            {"批量備份", "批量恢復", "批量刪除"}
    };
    private final String[][] confirmLabels = {
            {"确认备份", "确认恢复", "确认删除"},
            {"确认備份", "确认恢復", "确认刪除"}
    };

    private final String[] selectedLabels = {"已经选择", "已經選擇"};
    //菜单键标签：
    private final String[][] menuKeyLabels = {
            {"按菜单键批量备份", "按菜单键批量恢复", "按菜单键批量删除"},
            {"按菜單鍵批量備份", "按菜單鍵批量恢復", "按菜單鍵批量刪除"}
    };
    /**
     * True for the normal state (menu icon, menu-key hint, batch label); false for the confirm
     * state (count with unit, selected hint, confirm label).
     */
    private boolean showMenu = true;
    private Rect rect2 = new Rect();

    public BatchActionButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setColor(Color.WHITE);

        // 绘制菜单按钮
        if (menu != 0 && showMenu) {
            Bitmap icon = ImageLoader2.loadBitmapFromResource(menu);

            // Icon is 80 scaled units square and centred horizontally; its top is half of (four
            // fifths of the height minus 120 scaled units), e.g. height 500 at scale 1 gives (400
            // - 120) / 2 = 140.
            rect2.left = (super.getWidth() - ScaleUtils.scaleWidth(80)) / 2;//80对应宽度
            rect2.top = super.getHeight() * 4 / 5 - ScaleUtils.scaleHeight(120);//120：高度
            rect2.top = rect2.top / 2;
            rect2.right = rect2.left + ScaleUtils.scaleWidth(80);
            rect2.bottom = rect2.top + ScaleUtils.scaleHeight(80);
            if (icon != null)
                canvas.drawBitmap(icon, null, rect2, null);

        }

        // 绘制个数：
        if (num != null) {
            textPaint.setTextSize(ScaleUtils.scaleTextSize(180));
            int width = (int) textPaint.measureText(num);//num是个数字符串
            int x = (super.getWidth() - width) / 2;
            // Baseline is 50 scaled units plus the ascent below the top, so the glyph tops start
            // about 50 units down; ascent is negative, hence Math.abs.
            int y = ScaleUtils.scaleHeight(50) + (int) Math.abs(textPaint.ascent());
            if (!showMenu) {// 确认状态下绘制角标
                canvas.drawText(num, x, y, textPaint);

                textPaint.setTextSize(ScaleUtils.scaleTextSize(28));
                // The unit character starts right where the count ends, using the count width
                // measured at size 180, on a fixed baseline.
                canvas.drawText("个", x + width, ScaleUtils.scaleHeight(215), textPaint);
            }

            // 绘制导航操作提示：
            textPaint.setTextSize(ScaleUtils.scaleTextSize(28));
            String sel;
            if (showMenu)
                sel = menuKeyLabels[AppConfig.language][type];
            else
                sel = selectedLabels[AppConfig.language];
            // width is reused here for the hint, so the hint is centred on its own width and not
            // on the count's.
            width = (int) textPaint.measureText(sel);
            canvas.drawText(sel, (super.getWidth() - width) / 2, ScaleUtils.scaleHeight(270), textPaint);
        }

        // 绘制底部文字：
        String txt = batchLabels[AppConfig.language][type];
        // The confirm state swaps in the confirm label for the same type.
        if (!showMenu) {
            txt = confirmLabels[AppConfig.language][type];
        }
        textPaint.setTextSize(ScaleUtils.scaleTextSize(40));
        int width = (int) textPaint.measureText(txt);
        int x = (super.getWidth() - width) / 2;
        // Baseline sits 70 scaled units above the bottom edge.
        int y = super.getHeight() - ScaleUtils.scaleHeight(70);

        canvas.drawText(txt, x, y, textPaint);
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
    }

    public int getMenu() {
        return menu;
    }

    public void setMenu(int menu) {
        this.menu = menu;
    }
}
