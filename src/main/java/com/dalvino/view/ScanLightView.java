/*
 * Sweeps a light bitmap diagonally across the view, clipped to a rounded rectangle. onSizeChanged
 * derives the tilt angle and travel distance from the view size; startScan schedules, after 100
 * ms, a one-second animator that moves currentY from startY to travelDistance and redraws each
 * frame. The view is shown while the animator runs and hidden when it ends or is cancelled;
 * stopScan and detaching cancel both the pending start and the animator.
 */
package com.dalvino.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.dalsaria.gonzalez.view.GonView;
import com.dalvino.R;
import com.dalvino.base.utils.layout.ScaleUtils;

public class ScanLightView extends GonView {

    private Paint paint;
    private Rect srcRect;
    private RectF destRect;
    private float startY;
    private float currentY;
    private float travelDistance;
    private int lightResId = R.drawable.scanning_view_light;
    private Bitmap lightBitmap;
    private double angle;
    private ValueAnimator animator;
    private Handler scanHandler;
    private Runnable pendingStart;


    Path clipPath = new Path();
    RectF bounds;

    public ScanLightView(@NonNull Context context) {
        super(context);
        initResources();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //初始化数据
        double sqrt = w * 1.0;
        double tan = h / sqrt;
        double atan = Math.atan(tan);
        angle = Math.toDegrees(atan);
        double sin = Math.sin(atan);
        travelDistance = (float) (sqrt * sin * 2);
        int max = Math.max(w, h);
        // The destination spans -max to 2*max horizontally so the rotated band still covers the
        // view, and keeps the bitmap's height.
        destRect.set(-max, 0, max * 2, lightBitmap.getHeight());

        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            clipPath.reset();

            if (null == bounds) bounds = new RectF(0, 0, getWidth(), getHeight());
            else {
                bounds.right = getWidth();
                bounds.bottom = getHeight();
            }

            clipPath.addRoundRect(bounds, ScaleUtils.scale(20), ScaleUtils.scale(20), Path.Direction.CW);

            // Any exception while clipping is ignored and drawing goes on unclipped.
            canvas.clipPath(clipPath);
        } catch (Exception e) {
            //   不处理
        }

        //save save the origin canvas
        canvas.save();
        //将画布进行旋转
        canvas.rotate(-(float) angle);
        //设置画布坐标
        canvas.translate(-getWidth() / 2, currentY);
        // The canvas is rotated by -angle and shifted by currentY along the rotated axis; the
        // restore after drawing undoes both, so only this bitmap is affected.
        if (lightBitmap != null) {
            canvas.drawBitmap(lightBitmap, srcRect, destRect, paint);
        }
        //restore the origin canvas
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelPendingStart();
        if (animator != null && animator.isRunning()) animator.cancel();
    }

    private void cancelPendingStart() {
        if (scanHandler != null && pendingStart != null) scanHandler.removeCallbacks(pendingStart);
        // Cleared either way, so a later call never tries to remove a runnable that already ran.
        pendingStart = null;
    }

    private void initResources() {
        try {
            //初始化图片资源
            lightBitmap = BitmapFactory.decodeResource(getResources(), lightResId);
            srcRect = new Rect(0, 0, lightBitmap.getWidth(), lightBitmap.getHeight());
            destRect = new RectF();
            // startY is minus the bitmap height, so the band starts just before its travel origin;
            // an OutOfMemoryError leaves the bitmap and rects unset.
            this.startY = -lightBitmap.getHeight();
            this.currentY = this.startY;
        } catch (OutOfMemoryError e) {
            //  不处理
        }
        //paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    private void createAnimator() {
        // A fresh animator is built per scan, so it always uses the current travelDistance.
        animator = ValueAnimator.ofFloat(startY, travelDistance);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            currentY = (float) animation.getAnimatedValue();
            postInvalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                ScanLightView.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ScanLightView.this.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                ScanLightView.this.setVisibility(INVISIBLE);
            }
        });

    }

    public void startScan() {
        cancelPendingStart();
        if (animator != null && animator.isRunning()) animator.cancel();
        // The no-argument Handler binds to the calling thread's Looper, so startScan must run on a
        // thread that has one, normally the UI thread.
        scanHandler = new Handler();
        pendingStart = () -> {
            pendingStart = null;
            createAnimator();
            animator.start();
        };
        scanHandler.postDelayed(pendingStart, 100);
    }

    public void stopScan() {
        cancelPendingStart();
        if (animator != null && animator.isRunning()) animator.cancel();
        // Resetting currentY puts the band back at its start position for the next draw.
        currentY = startY;
        postInvalidate();
    }
}
