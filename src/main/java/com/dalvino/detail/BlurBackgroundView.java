/*
 * Gives this frame a blurred copy of the screen area behind it as its background. refreshBlur
 * grabs an activity screenshot at once. captureBackground then waits for the next pre-draw pass,
 * when layout has placed the view. There applyBlurTo shrinks the shot, blurs it and sets it as the
 * background. The constructor runs this once, and each later refreshBlur call queues one more
 * pass.
 */
package com.dalvino.detail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dalvino.base.utils.bitmap.BitmapUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BlurBackgroundView extends FrameLayout {


    private Activity activity;

    public BlurBackgroundView(Activity context) {
        super(context);
        this.activity = context;
        refreshBlur();

    }


    public void refreshBlur() {
        Bitmap bmp = BitmapUtils.captureScreen(this.activity);
        captureBackground(bmp);
    }


    private void captureBackground(final Bitmap bitmap) {

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                // Removes itself first so each registration blurs only once; a shot that is null
                // or already recycled is replaced by a fresh capture.
                getViewTreeObserver().removeOnPreDrawListener(this);

                if (bitmap != null && !bitmap.isRecycled()) {
                    applyBlurTo(bitmap, BlurBackgroundView.this);
                } else {

                    Bitmap bmp = BitmapUtils.captureScreen(activity);
                    applyBlurTo(bmp, BlurBackgroundView.this);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });



    }


    private void applyBlurTo(@Nullable Bitmap screenshot, @NonNull View fullScreenView) {
        // A null screenshot leaves the background as it was.
        if (screenshot == null)
            return;
        final float scale = 1f/4f; //设置模糊系数=4
        // The target is a quarter of the whole screen, not of this view: a 1920x1080 screen gives
        // 480x270 pixels, in RGB_565 with no alpha.
        Bitmap bmp = Bitmap.createBitmap(
                (int) (ScaleUtils.getScreenWidth() / 4f),
                (int) (ScaleUtils.getScreenHeight() / 4f),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bmp);
        // Translating before scaling maps screen point (x, y) to ((x - left)/4, (y - top)/4), so
        // with left 100 the screen column at x 100 lands at 0 and the view's corner sits at the
        // origin.
        canvas.translate(-fullScreenView.getLeft() / 4f, -fullScreenView.getTop() / 4f);
        canvas.scale(scale, scale);

        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(screenshot, 0, 0, paint);

        int blurRadius = 12;
        try {
            // Blurring the small bitmap with radius 12 keeps the work cheap; on any failure the
            // stack trace is printed and the background is not replaced.
            bmp = BitmapUtils.fastBlur(bmp, blurRadius,true);
            BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);
            fullScreenView.setBackgroundDrawable(bd);
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }


    }
}
