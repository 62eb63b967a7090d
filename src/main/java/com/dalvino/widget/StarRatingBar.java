/*
 * Shows a row of star views as a rating bar, turning a score into full, half and empty stars with
 * at most one star marked selected. setScore sets each star's type and selection, and D-pad keys
 * call it directly. Touches are instead turned into a score by selectAtPoint and handed to a
 * hosting MixScoreView or EvaluatePopView. Each StarView paints itself from resource bitmaps by
 * its type and selected flag. updateStarLayout lets a caller enlarge or restore one star in place.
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
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.leanbackmodule.mixDetail.EvaluatePopView;
import com.dalvino.view.cache.MixScoreView;

public class StarRatingBar extends DBRelativeLayout {

    private int starCount;
    /**
     * Capped at starCount * starStep by setScore; starts at 0.
     */
    private float score;
    /**
     * Score value of one star, taken from the constructor's score argument; the maximum score is
     * starCount * starStep.
     */
    private float starStep;
    /**
     * When false, setChildFocus clears every star's selected flag instead of marking one.
     */
    private boolean focusType;
    private int starWidth;
    private int starHeight;
    private int initialHeight;
    private int marginRight;

    public StarRatingBar(Context context, int starCount, int score,
                         int fullStarRes, int emptyStarRes, int focusStarRes,
                         int starWidth, int starHeight, int marginRight, boolean needTop) {
        super(context);
        this.starCount = starCount;
        this.starStep = score;
        this.starWidth = starWidth;
        this.starHeight = starHeight;
        // initialHeight is kept as the first star height; updateStarLayout uses marginRight +
        // starWidth as the horizontal pitch between stars, as addStars does.
        this.initialHeight = starHeight;
        this.marginRight = marginRight;
        addStars(starCount, fullStarRes, emptyStarRes, focusStarRes,
                starWidth, starHeight, marginRight, needTop);
    }

    /**
     * Passes 0 as the focus image, and StarView draws a selected image only for a non-zero id, so
     * stars built this way never show one.
     */
    public StarRatingBar(Context context, int starCount, int score,
                         int fullStarRes, int emptyStarRes,
                         int starWidth, int starHeight, int marginRight, boolean needTop) {
        this(context, starCount, score, fullStarRes, emptyStarRes, 0,
                starWidth, starHeight, marginRight, needTop);
    }

    /**
     * Stars sit at a pitch of width + margin, e.g. width 40 and margin 10 put star 3 at x 150;
     * needTop moves every star down by half its height. Each star starts empty.
     */
    private void addStars(int count, int fullRes, int emptyRes, int selectRes,
                          int width, int height, int margin, boolean needTop) {
        for (int i = 0; i < count; i++) {
            StarView star = new StarView(getContext(), fullRes, emptyRes, selectRes);
            star.setType(0);
            RelativeLayout.LayoutParams params = LayoutUtils.createLayoutParams(
                    i * (width + margin),
                    needTop ? height / 2 : 0,
                    width,
                    height);
            addView(star, params);
        }
    }


    public void setScore(@FloatRange(from = 0.0) float score) {
        // Only the upper bound is enforced here; the key handler keeps the lower end at 0 before
        // calling.
        this.score = score > (starCount * starStep) ? (starCount * starStep) : score;

        int childIndex = 0;
        // Fills whole stars: e.g. starStep 2 and score 5 give (int) 2.5 = 2, so stars 0 and 1
        // become full.
        while (childIndex < (int) (this.score / starStep)) {
            ((StarView) this.getChildAt(childIndex)).setType(1);
            childIndex ++;
        }

        if (childIndex < starCount) {
            // A half star appears only when the remainder is exactly 1.0: score 5 with starStep 2
            // makes star 2 half and selected, while score 4 leaves star 2 empty and moves the
            // selection back to star 1. With starStep 1 the remainder is never 1.0, so no half
            // stars appear.
            if (this.score % starStep == 1.0F) {
                ((StarView) this.getChildAt(childIndex)).setType(2);
            } else {
                ((StarView) this.getChildAt(childIndex)).setType(0);
                // Score 0 would give index -1 here, so it is held at 0 and the first, empty star
                // takes the selection.
                childIndex = childIndex - 1 >= 0 ? childIndex - 1 : 0;
            }

            setChildFocus(childIndex);

            // Stars after the partial one are reset to empty, clearing types left by an earlier
            // higher score.
            childIndex++;
            while (childIndex < starCount) {
                ((StarView) this.getChildAt(childIndex)).setType(0);
                childIndex++;
            }
        } else {
            setChildFocus(childIndex - 1);
        }
    }



    public float getScore() {
        return this.score;
    }

    public boolean initViews() {
        // True only when the score equals the maximum, starCount * starStep.
        return this.score == ((float) this.starCount * this.starStep);
    }

    public void setFocusType(boolean focusType) {
        this.focusType = focusType;
        // Re-running setScore with the current score reapplies the selection under the new mode
        // and leaves star types as they were.
        this.setScore(score);
    }

    /**
     * setType does not invalidate, so setScore relies on this method calling setStarSelected on
     * every star, which redraws each one. An index outside 0..childCount-1 leaves no star
     * selected.
     */
    private void setChildFocus(int childIndex) {
        if (!focusType) {
            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((StarView) this.getChildAt(i)).setStarSelected(false);
            }
            return;
        }

        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == childIndex) {
                ((StarView) this.getChildAt(i)).setStarSelected(true);
            } else {
                ((StarView) this.getChildAt(i)).setStarSelected(false);
            }
        }
    }




    /**
     * The first argument becomes each star's full image, since setResIds stores it as fullResId;
     * the selected image stays unchanged.
     */
    public void setStarImages(int selectRes, int emptyRes) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((StarView) this.getChildAt(i)).setResIds(selectRes, emptyRes);
        }
    }




    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Steps by 1 rather than by starStep, so with starStep 2 each press moves half a star;
            // the result stays within 0..starCount * starStep and the key is consumed. Key-up and
            // other keys return false.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    float next = score + 1;
                    this.setScore(next > starCount * starStep ? starCount * starStep : next);
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    float next = score - 1;
                    this.setScore(next < 0.0F ? 0.0F : next);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    /**
     * One star whose look depends on type, set by setScore, and the selected flag, set by
     * setChildFocus. Bitmaps are requested from ImageLoader2 on every draw and stretched to the
     * view's size.
     */
    private static class StarView extends View {

        //type value: 0: empty, 1:full, 2:half
        private int type;
        /**
         * Reused by every draw; each branch resets all four edges of both before drawing, so no
         * values carry over.
         */
        private Rect srcRect;
        private Rect dstRect;
        private int fullResId;
        private int emptyResId;
        /**
         * Zero means no selected image, and every branch then falls back to the unselected look.
         */
        private int selectedResId;
        private boolean selected;

        public StarView(Context context, int fullRes, int emptyRes, int selectRes) {
            super(context);
            this.fullResId = fullRes;
            this.emptyResId = emptyRes;
            this.selectedResId = selectRes;
            srcRect = new Rect();
            dstRect = new Rect();
        }

        public void setStarSelected(boolean selected) {
            this.selected = selected;
            invalidate();
        }

        public void setResIds(int selectedResId, int emptyResId) {
            this.fullResId = selectedResId;
            this.emptyResId = emptyResId;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // Empty star: when selected and a selected image exists, it replaces the empty image.
            if (this.type == 0) {
                Bitmap bitmap;
                if (this.selected && this.selectedResId != 0) {
                    bitmap = ImageLoader2.loadBitmapFromResource(this.selectedResId);
                } else {
                    bitmap = ImageLoader2.loadBitmapFromResource(this.emptyResId);
                }

                if (bitmap != null) {
                    this.srcRect.left = 0;
                    this.srcRect.top = 0;
                    this.srcRect.right = bitmap.getWidth();
                    this.srcRect.bottom = bitmap.getHeight();
                    this.dstRect.left = 0;
                    this.dstRect.top = 0;
                    this.dstRect.right = this.getWidth();
                    this.dstRect.bottom = this.getHeight();
                    canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, paint);
                    return;
                }
                return;
            } else if (this.type == 2) {
                // Selected half star: the left half of the full image, then the selected image
                // drawn across the whole view.
                if (this.selected && this.selectedResId != 0) {
                    Bitmap fullBmp = ImageLoader2.loadBitmapFromResource(this.fullResId);
                    if (fullBmp != null) {
                        this.srcRect.left = 0;
                        this.srcRect.top = 0;
                        // The left half of the bitmap goes into the left half of the view, e.g. a
                        // 64-pixel bitmap in a 40-pixel view maps source 0..32 to 0..20.
                        this.srcRect.right = fullBmp.getWidth() / 2;
                        this.srcRect.bottom = fullBmp.getHeight();
                        this.dstRect.left = 0;
                        this.dstRect.top = 0;
                        this.dstRect.right = this.getWidth() / 2;
                        this.dstRect.bottom = this.getHeight();
                        canvas.drawBitmap(fullBmp, this.srcRect, this.dstRect, paint);
                    }

                    Bitmap selectedBmp = ImageLoader2.loadBitmapFromResource(this.selectedResId);
                    if (selectedBmp != null) {
                        this.srcRect.left = 0;
                        this.srcRect.top = 0;
                        this.srcRect.right = selectedBmp.getWidth();
                        this.srcRect.bottom = selectedBmp.getHeight();
                        this.dstRect.left = 0;
                        this.dstRect.top = 0;
                        this.dstRect.right = this.getWidth();
                        this.dstRect.bottom = this.getHeight();
                        canvas.drawBitmap(selectedBmp, this.srcRect, this.dstRect, paint);
                    }
                    return;
                }

                // Unselected half star: the empty image across the whole view, then the left half
                // of the full image on top.
                Bitmap emptyBmp = ImageLoader2.loadBitmapFromResource(this.emptyResId);
                if (emptyBmp != null) {
                    this.srcRect.left = 0;
                    this.srcRect.top = 0;
                    this.srcRect.right = emptyBmp.getWidth();
                    this.srcRect.bottom = emptyBmp.getHeight();
                    this.dstRect.left = 0;
                    this.dstRect.top = 0;
                    this.dstRect.right = this.getWidth();
                    this.dstRect.bottom = this.getHeight();
                    canvas.drawBitmap(emptyBmp, this.srcRect, this.dstRect, paint);
                }

                Bitmap fullBmp = ImageLoader2.loadBitmapFromResource(this.fullResId);
                if (fullBmp != null) {
                    this.srcRect.left = 0;
                    this.srcRect.top = 0;
                    this.srcRect.right = fullBmp.getWidth() / 2;
                    this.srcRect.bottom = fullBmp.getHeight();
                    this.dstRect.left = 0;
                    this.dstRect.top = 0;
                    this.dstRect.right = this.getWidth() / 2;
                    this.dstRect.bottom = this.getHeight();
                    canvas.drawBitmap(fullBmp, this.srcRect, this.dstRect, paint);
                }
                return;
            } else if (this.type == 1) {
                Bitmap fullBmp = ImageLoader2.loadBitmapFromResource(this.fullResId);
                if (fullBmp != null) {
                    this.srcRect.left = 0;
                    this.srcRect.top = 0;
                    this.srcRect.right = fullBmp.getWidth();
                    this.srcRect.bottom = fullBmp.getHeight();
                    this.dstRect.left = 0;
                    this.dstRect.top = 0;
                    this.dstRect.right = this.getWidth();
                    this.dstRect.bottom = this.getHeight();
                    canvas.drawBitmap(fullBmp, this.srcRect, this.dstRect, paint);
                }

                if (this.selected && this.selectedResId != 0) {
                    Bitmap selectedBmp = ImageLoader2.loadBitmapFromResource(this.selectedResId);
                    if (selectedBmp != null) {
                        this.srcRect.left = 0;
                        this.srcRect.top = 0;
                        this.srcRect.right = selectedBmp.getWidth();
                        this.srcRect.bottom = selectedBmp.getHeight();
                        this.dstRect.left = 0;
                        this.dstRect.top = 0;
                        this.dstRect.right = this.getWidth();
                        this.dstRect.bottom = this.getHeight();
                        canvas.drawBitmap(selectedBmp, this.srcRect, this.dstRect, paint);
                    }
                }
                return;
            }
        }

        /**
         * Does not invalidate; the new look appears on the next redraw, which setScore triggers
         * through setChildFocus.
         */
        public void setType(int type) {
            this.type = type;
        }
    }















    public void updateStarLayout(int position, float scale, boolean isSelected) {
        RelativeLayout.LayoutParams params;
        if (isSelected) {
            // Positions 0 and 4 get their own left offsets, and others are shifted 16 to the left.
            // E.g. marginRight 30, starWidth 40, position 2 gives 140 - 16 = 124.
            int left = position == 0 ? (marginRight + starWidth) * position :
                    (position == 4 ? (marginRight + starWidth) * position - initialHeight / 2 :
                            (marginRight + starWidth) * position - 16);
            int width = (int) (starWidth * scale);
            int height = (int) (starHeight * scale);
            // The top centres the scaled star in a band twice the star height, e.g. starHeight 40
            // and scale 1.5 give height 60 and top (80 - 60) / 2 = 10. At scale 1 this equals
            // starHeight / 2, the unselected top.
            params = LayoutUtils.createLayoutParams(left, (2 * starHeight - height) / 2, width, height);
        } else {
            // Restores the unscaled size with the same left and the same top offset that addStars
            // uses when needTop is set.
            params = LayoutUtils.createLayoutParams((marginRight + starWidth) * position, starHeight / 2, starWidth, starHeight);
        }
        updateViewLayout(getChildAt(position), params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims every touch sequence, so the stars never receive touches and this layout's
        // onTouchEvent handles them all.
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch (event.getAction()){
            // Down and move both pick the score under the finger and consume the event; other
            // actions go to the default handling.
            case MotionEvent.ACTION_DOWN:
                selectAtPoint(event.getX(),event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                selectAtPoint(event.getX(),event.getY());
                return true;
        }
        return super.onTouchEvent(event);
    }


    // Maps a touch point to a score and passes it to the hosting score view.
    private void selectAtPoint(float x,float y){
        // Scans from the last star back to the first and stops at the first hit, so where zones
        // overlap the higher-index star wins.
        int index = getChildCount()-1;
        while (index >= 0){
            View view = getChildAt(index);
            // Half zone: the box passed starts half a star width left of and half a star height
            // above this star, with the star's width and twice its height, so it covers the star's
            // left half and half a width before it.
            if(CommonUtils.isInRect(x,y,
                    view.getLeft() - view.getWidth() / 2,view.getTop() - view.getHeight() / 2,
                    view.getWidth(),view.getHeight() *2)){
                // Half score for this star, e.g. starStep 2 and index 2 give 5; the +1.0 matches
                // the remainder setScore draws as a half star.
                float score = starStep * index + 1.0F;
                // The score is not applied here; it goes to a MixScoreView parent and/or an
                // EvaluatePopView grandparent, and with neither nothing changes.
                if(getParent() instanceof MixScoreView){
                    ((MixScoreView) getParent()).setScore(score);
                }
                if(getParent().getParent() instanceof EvaluatePopView){
                    ((EvaluatePopView) getParent().getParent()).setScore(score);
                }
                return;
            }
            // Full zone: the same box shifted one star width right, covering the star's right half
            // and half a width after it.
            if(CommonUtils.isInRect(x,y,
                    view.getLeft() + view.getWidth() / 2,view.getTop() - view.getHeight() / 2,
                    view.getWidth(),view.getHeight() *2)){
                // Full score, e.g. starStep 2 and index 2 give 6.
                float score = starStep * (index + 1);
                if(getParent() instanceof MixScoreView){
                    ((MixScoreView) getParent()).setScore(score);
                }
                if(getParent().getParent() instanceof EvaluatePopView){
                    ((EvaluatePopView) getParent().getParent()).setScore(score);
                }
                return;
            }
            index --;
        }
    }
}
