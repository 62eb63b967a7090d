/*
 * Shows a row of star-like cells for a float score in which each cell is worth scoreStep points.
 * Whole multiples draw full cells, and a remainder of exactly 1 draws a half cell. setScore alone
 * turns the score into per-cell draw modes and focus; left and right keys and setFocusType both go
 * through it. Touches compute a score from the touched cell half and pass it to an enclosing
 * MixScoreView or EvaluatePopView instead. ScoreCell paints its fill, empty and focus bitmaps for
 * its current mode.
 */
package com.dalvino.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.FloatRange;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import base.utils.CommonUtils;

import com.dalsaria.palaemon.layout.DBRelativeLayout;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.leanbackmodule.mixDetail.EvaluatePopView;
import com.dalvino.uploadfile.tool.BitmapLoader;
import com.dalvino.view.cache.MixScoreView;

/**
 * 评分条: 在onInterceptTouchEvent中拦截全部触摸事件, 由onTouchEvent根据触摸位置评分
 */

public class ScoreBar extends DBRelativeLayout {

    /**
     * Cell size and spacing are kept so updateCellLayout can recompute slot positions from them.
     */
    private int cellWidth;   //单个星星格子宽
    private int cellHeight;
    private int cellSpacing;
    private float score;
    /**
     * Taken as an int but stored as a float; cellCount * scoreStep is the full score, used as the
     * cap in setScore, in isFull and by the right key.
     */
    private float scoreStep;
    /**
     * 使用星星朴子的数量
     */
    private int cellCount;
    private boolean focusType;  //false : 不显示焦点.  true : 焦点处于最后一个填充星星朴子

    /**
     * @param scoreStep 每个格子对应的分值
     * @param adaptScore 为true时格子下移半个格子高
     */
    public ScoreBar(Context context, int cellCount, int scoreStep, int fillImageId, int emptyImageId, int focusImageId, int cellWidth, int cellHeight, int spacing, boolean adaptScore) {
        // The cells are added here, so later getChildAt(i) casts to ScoreCell assume these
        // cellCount cells are the only children.
        super(context);
        this.cellCount = cellCount;
        this.scoreStep = scoreStep;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.cellSpacing = spacing;

        addCells(cellCount, fillImageId, emptyImageId, focusImageId, cellWidth, cellHeight, spacing, adaptScore);
    }

    private void addCells(int cellCount, int fillImageId, int emptyImageId, int focusImageId, int cellWidth, int cellHeight, int spacing, boolean adaptScore) {

        for (int i = 0; i < cellCount; i++) {
            ScoreCell scoreCell = new ScoreCell(getContext(), fillImageId, emptyImageId, focusImageId);
            scoreCell.setDrawMode(ScoreCell.DRAW_MODE_EMPTY);
            // Cell i sits at left (spacing + cellWidth) * i, so width 40 and spacing 10 put cell 3
            // at 150; adaptScore moves every cell down by half a cell height.
            addView(scoreCell, LayoutUtils.createLayoutParams((spacing + cellWidth) * i, adaptScore ? cellHeight / 2 : 0, cellWidth, cellHeight));
        }
    }

    //焦点星星朴子当前位置
    private void setChildFocus(int focusChildPosition) {

        // With focus hidden every cell is cleared; otherwise only the given index is marked.
        // Either way each cell's setFocused invalidates it, and that also repaints the draw-mode
        // changes made in setScore.
        if (!focusType) {  //不显示焦点
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((ScoreCell) getChildAt(i)).setFocused(false);
            }

        } else { // 焦点在指定位置
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (i == focusChildPosition) {
                    ((ScoreCell) getChildAt(i)).setFocused(true);
                } else {
                    ((ScoreCell) getChildAt(i)).setFocused(false);
                }
            }
        }

    }

    /**
     * 是否满足填充
     */
    public boolean isFull() {
        // Exact float comparison; setScore caps at the same product, so a score set at or above
        // the maximum compares equal.
        return score == cellCount * scoreStep;
    }

    /**
     * 左键-- 分值减1,
     * 右键-- 分值加1, 不超过满分
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        int action = event.getAction();
        // Only key-down of left or right is consumed; key-up and other keys return false and keep
        // normal dispatch. Each press moves the score by 1 whatever scoreStep is, so with
        // scoreStep 2 one press moves half a cell.
        if (action == KeyEvent.ACTION_DOWN) {
            int code = event.getKeyCode();
            if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
                float v = score - 1.0f;
                setScore(v < 0 ? 0 : v);
                return true;
            } else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                float v = score + 1.0f;
                setScore(v > cellCount * scoreStep ? cellCount * scoreStep : v);
                return true;
            }

        }
        return false;

    }

    public float getScore() {
        return score;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int eventAction = event.getAction();
        switch (eventAction) {

            // Down and move both re-evaluate the touch, so dragging keeps updating the score;
            // other actions go to the superclass.
            case MotionEvent.ACTION_DOWN:
                selectByTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                selectByTouch(event.getX(), event.getY());
                return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken from the cells and handled by this bar's onTouchEvent.
        return true;
    }

    //分析触摸位置为哪个格子
    private void selectByTouch(float x, float y) {
        // Cells are tested from the last one down and the loop stops at the first hit, so where
        // neighbouring boxes overlap the higher cell wins. As passed to isInRect, the first box
        // starts half a cell left of and above the cell, one cell wide and two tall, covering its
        // left half and the gap before it. The second box starts at the cell's middle and covers
        // its right half and beyond.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // scoreStep * i+1 means (scoreStep * i) + 1. With scoreStep 2, the left half of cell 2
            // reports 5, which setScore draws as a half cell, and the right half reports scoreStep
            // * (i + 1) = 6.
            View child = getChildAt(i);
            // 区域分割
            if (CommonUtils.isInRect(x, y, child.getLeft()-child.getWidth()/2, child.getTop()-child.getHeight()/2,
                    child.getWidth(), child.getHeight()*2)) {
                // 点击事件回调
                if (getParent() instanceof MixScoreView)
                    ((MixScoreView) getParent()).setScore(scoreStep * i+1);
                // A EvaluatePopView grandparent also receives the score. This method never
                // calls setScore on the bar itself.
                if (getParent().getParent() instanceof EvaluatePopView)
                    ((EvaluatePopView) getParent().getParent()).setScore(scoreStep * i+1);
                break;
            } else if (CommonUtils.isInRect(x, y, child.getLeft() + child.getWidth()/2, child.getTop()-child.getHeight()/2,
                    child.getWidth(), child.getHeight()*2)) {

                if (getParent() instanceof MixScoreView)
                    ((MixScoreView) getParent()).setScore(scoreStep * (i + 1));
                if (getParent().getParent() instanceof EvaluatePopView)
                    ((EvaluatePopView) getParent().getParent()).setScore(scoreStep * (i + 1));
                break;
            }
        }

    }

    /**
     * setDrawMode only stores the mode and does not invalidate; the change appears on the next
     * draw, which setScore triggers through setFocused.
     */
    private static class ScoreCell extends View {
        public static final int DRAW_MODE_EMPTY = 0;
        public static final int DRAW_MODE_HALF = 2;
        public static final int DRAW_MODE_FULL = 1;
        private int fillImageId;
        private int emptyImageId;
        private int focusImageId;
        private boolean focused;
        private int drawMode;
        /**
         * Reused by every draw; each bitmap draw sets all four edges of both rects before using
         * them.
         */
        private Rect srcRect;
        private Rect dstRect;

        public ScoreCell(Context context, int fillImageId, int emptyImageId, int focusImageId) {
            super(context);

            this.fillImageId = fillImageId;
            this.emptyImageId = emptyImageId;
            this.focusImageId = focusImageId;
            this.srcRect = new Rect();
            this.dstRect = new Rect();
        }

        public void setFocused(boolean focused) {
            this.focused = focused;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            if (drawMode == DRAW_MODE_EMPTY) {
                // focusImageId 0 means no focus image. In empty mode a focused cell draws the
                // focus image instead of the empty image, not on top of it.
                Bitmap bitmap = focused && focusImageId != 0 ?
                        BitmapLoader.loadBitmap(getContext(), focusImageId)
                        : BitmapLoader.loadBitmap(getContext(), emptyImageId);
                if (bitmap != null) {
                    srcRect.left = 0;
                    srcRect.top = 0;
                    srcRect.right = bitmap.getWidth();
                    srcRect.bottom = bitmap.getHeight();
                    dstRect.left = 0;
                    dstRect.top = 0;
                    dstRect.right = getWidth();
                    dstRect.bottom = getHeight();
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                }
            } else if (drawMode == DRAW_MODE_HALF) {
                // Focused half mode draws the left half of the fill bitmap into the cell's left
                // half and then the focus image over the whole cell, with no empty image. For
                // example, a 60-wide bitmap in a 40-wide cell maps source 0..30 to 0..20.
                // Unfocused half mode draws the empty image over the whole cell and the left half
                // of the fill on top.
                if (focused && focusImageId != 0) {
                    Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), fillImageId);
                    if (bitmap != null) {
                        srcRect.left = 0;
                        srcRect.top = 0;
                        srcRect.right = bitmap.getWidth() / 2;
                        srcRect.bottom = bitmap.getHeight();
                        dstRect.left = 0;
                        dstRect.top = 0;
                        dstRect.right = getWidth() / 2;
                        dstRect.bottom = getHeight();
                        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                    }
                    Bitmap bitmap2 = BitmapLoader.loadBitmap(getContext(), focusImageId);
                    if (bitmap2 != null) {
                        srcRect.left = 0;
                        srcRect.top = 0;
                        srcRect.right = bitmap2.getWidth();
                        srcRect.bottom = bitmap2.getHeight();
                        dstRect.left = 0;
                        dstRect.top = 0;
                        dstRect.right = getWidth();
                        dstRect.bottom = getHeight();
                        canvas.drawBitmap(bitmap2, srcRect, dstRect, paint);
                    }
                } else {
                    Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), emptyImageId);
                    if (bitmap != null) {
                        srcRect.left = 0;
                        srcRect.top = 0;
                        srcRect.right = bitmap.getWidth();
                        srcRect.bottom = bitmap.getHeight();
                        dstRect.left = 0;
                        dstRect.top = 0;
                        dstRect.right = getWidth();
                        dstRect.bottom = getHeight();
                        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                    }
                    Bitmap bitmap2 = BitmapLoader.loadBitmap(getContext(), fillImageId);
                    if (bitmap2 != null) {
                        srcRect.left = 0;
                        srcRect.top = 0;
                        srcRect.right = bitmap2.getWidth() / 2;
                        srcRect.bottom = bitmap2.getHeight();
                        dstRect.left = 0;
                        dstRect.top = 0;
                        dstRect.right = getWidth() / 2;
                        dstRect.bottom = getHeight();
                        canvas.drawBitmap(bitmap2, srcRect, dstRect, paint);
                    }
                }
            } else if (drawMode == DRAW_MODE_FULL) {
                // Full mode stretches the fill image to the cell and draws the focus image on top
                // when focused.
                Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), fillImageId);
                if (bitmap != null) {
                    srcRect.left = 0;
                    srcRect.top = 0;
                    srcRect.right = bitmap.getWidth();
                    srcRect.bottom = bitmap.getHeight();
                    dstRect.left = 0;
                    dstRect.top = 0;
                    dstRect.right = getWidth();
                    dstRect.bottom = getHeight();
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                }
                if (focused && focusImageId != 0) {
                    Bitmap bitmap2 = BitmapLoader.loadBitmap(getContext(), focusImageId);
                    if (bitmap2 != null) {
                        srcRect.left = 0;
                        srcRect.top = 0;
                        srcRect.right = bitmap2.getWidth();
                        srcRect.bottom = bitmap2.getHeight();
                        dstRect.left = 0;
                        dstRect.top = 0;
                        dstRect.right = getWidth();
                        dstRect.bottom = getHeight();
                        canvas.drawBitmap(bitmap2, srcRect, dstRect, paint);
                    }
                }
            }
        }

        /**
         * Changes fill and empty images only; the focus image stays, and the cell repaints.
         */
        public void setImageIds(int fillImageId, int emptyImageId) {
            this.fillImageId = fillImageId;
            this.emptyImageId = emptyImageId;
            invalidate();
        }

        public void setDrawMode(int drawMode) {
            this.drawMode = drawMode;
        }
    }

    public ScoreBar(Context context, int cellCount, int scoreStep, int fillImageId, int emptyImageId, int cellWidth, int cellHeight, int spacing, boolean adaptScore) {
        // Passes 0 as focusImageId, which every focus branch in ScoreCell.onDraw treats as no
        // focus image.
        this(context, cellCount, scoreStep, fillImageId, emptyImageId, 0, cellWidth, cellHeight, spacing, adaptScore);
    }

    public void setFocusType(boolean focusType) {
        this.focusType = focusType;
        // Re-applying the current score is what updates cell focus and repaints the cells.
        setScore(score);
    }

    public void setScore(@FloatRange(from = 0.0) float score) {
        if (score > cellCount * scoreStep) {
            score = cellCount * scoreStep;
        }
        this.score = score;

        // With 5 cells and scoreStep 2: score 5 gives fillCount 2, full cells 0 and 1, and a
        // remainder of 1 that makes cell 2 half and focused, with cells 3 and 4 empty. Score 4
        // leaves cell 2 empty and steps i back to 1, so focus rests on the last full cell. Score
        // 10 fills all five, and the else branch focuses cell 4.
        int fillCount = (int) (score / scoreStep);
        int i = 0;
        for (i = 0; i < fillCount; i++) {
            ((ScoreCell) getChildAt(i)).setDrawMode(ScoreCell.DRAW_MODE_FULL);
        }
        if (i < cellCount) {
            // Only a remainder of exactly 1 draws a half cell; with scoreStep 3, score 5 leaves
            // remainder 2, so cell 1 is drawn empty.
            if (this.score % scoreStep == 1) {//余数为1时绘制半个格子
                ((ScoreCell) getChildAt(i)).setDrawMode(ScoreCell.DRAW_MODE_HALF);
            } else {
                ((ScoreCell) getChildAt(i)).setDrawMode(ScoreCell.DRAW_MODE_EMPTY);
                // Stepping back puts focus on the last full cell, or on cell 0 when none is full.
                i--;
                if (i < 0) {
                    i = 0;
                }
            }

            setChildFocus(i);

            // Cells after the focus index are reset to empty, clearing fills left by an earlier
            // higher score.
            for (int k = i + 1; k < cellCount; k++) {
                ((ScoreCell) getChildAt(k)).setDrawMode(ScoreCell.DRAW_MODE_EMPTY);
            }
        } else {
            setChildFocus(i - 1);   //全部填满时焦点在最后一个格子
        }
    }

    public void setImageIds(int fillImageId, int emptyImageId) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((ScoreCell) getChildAt(i)).setImageIds(fillImageId, emptyImageId);
        }
    }

    /**
     * position must index an existing cell. With adaptScore the cell is scaled by draw: draw 1.2
     * turns a 40 by 40 cell into 48 by 48 at top (48 - 40) / 2 = 4. Left is the normal slot at
     * position 0, is shifted left by half the spacing at position 4, and by 16 elsewhere. Without
     * adaptScore the cell goes back to normal size at its normal left with top cellHeight / 2.
     */
    public void updateCellLayout(int position, float draw, boolean adaptScore) {
        RelativeLayout.LayoutParams lp;
        if (adaptScore) {
            int left = 0;
            if (position == 0) {
                left = (cellSpacing + cellWidth) * position;  // 最左边
            } else if (position == 4) {
                left = (cellSpacing + cellWidth) * position - cellSpacing / 2;  //位置4
            } else {
                left = (cellSpacing + cellWidth) * position - 16;
            }
            lp = LayoutUtils.createLayoutParams(left, ((int) (cellHeight * draw) - cellHeight) / 2,  // 缩放后用正常宽高获取偏差量-->计算top 位置
                    (int) (cellWidth * draw), (int) (cellHeight * draw));
        } else {
            lp = LayoutUtils.createLayoutParams((cellSpacing + cellWidth) * position, cellHeight / 2, cellWidth, cellHeight);
        }
        updateViewLayout(getChildAt(position), lp);
    }


}
