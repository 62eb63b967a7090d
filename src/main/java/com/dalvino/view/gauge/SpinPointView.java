/*
 * Draws a gauge pointer bitmap stretched over the whole view and turns it with a RotateAnimation
 * to an angle chosen from a numeric value. Callers pass a value to setProgress, which picks
 * endAngle from a piecewise table, sets instant, and then calls animateRotation to animate from
 * startAngle to endAngle. The animation listener copies the reached angle back into startAngle, so
 * each rotation starts where the previous one stopped. setHidden stops the bitmap from being drawn
 * without removing the view, and reset puts the angles and visibility back to their starting
 * values.
 */
package com.dalvino.view.gauge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.coocaa.dalvino.R;
import com.dalvino.uploadfile.tool.BitmapLoader;

public class SpinPointView extends BasePaintView
{

    public SpinPointView(Context context)
    {
        super(context);
    }


    /**
     * Destination rectangle for the bitmap, refilled with the current view size on every draw.
     */
    private Rect bounds = new Rect();
    private boolean hidden;
    /**
     * Angle the next rotation starts from; onAnimationEnd copies endAngle into it and reset sets
     * it to -20.
     */
    private float startAngle = 0f;
    /**
     * Target angle chosen by setProgress and read by animateRotation.
     */
    private float endAngle = 0f;
    /**
     * Pivot offsets as fractions of the view's own size; both are 0.5, which puts the pivot at the
     * view centre.
     */
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;
    /**
     * When true the rotation runs with zero duration, so the pointer jumps; setProgress sets it
     * only for a value of exactly zero.
     */
    private boolean instant = false;

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {

        super.onDraw(canvas);
        int W = getWidth();
        int H = getHeight();
        {
            // Anti-aliasing and full opacity are set on the inherited paint on every draw, so the
            // bitmap is drawn smooth and fully opaque.
            paint.setAntiAlias(true);
            paint.setAlpha(255);
        }
        {
            // Bounds cover the whole view, so the bitmap is scaled to the view size rather than
            // drawn at its own pixel size.
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = W;
            bounds.bottom = H;
        }
        if (!hidden)
        {
            // The bitmap is fetched on every draw, and a null result draws nothing. The rotation
            // comes from the view's animation transform, not from the canvas.
            Bitmap pointBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.cesu_point);
            if (pointBitmap != null)
                canvas.drawBitmap(pointBitmap, null, bounds, paint);
        }
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
        // postInvalidate queues a redraw and may be called off the UI thread; the view keeps its
        // size and any applied rotation while hidden.
        postInvalidate();
    }

    public void animateRotation()
    {
        // The arguments are the from-angle, the to-angle and the pivot; because pivotY and pivotX
        // both hold 0.5, the pivot is the view centre.
        RotateAnimation animation = new RotateAnimation(startAngle, endAngle,
                RotateAnimation.RELATIVE_TO_SELF, pivotY,
                RotateAnimation.RELATIVE_TO_SELF, pivotX);

        // Zero duration makes the pointer land on endAngle at once; otherwise it sweeps linearly
        // over 500 ms.
        if(instant){
            animation.setDuration(0);
            animation.setInterpolator(new AccelerateInterpolator());
        }else {
            animation.setDuration(500);
            animation.setInterpolator(new LinearInterpolator());
        }

        // Fill-after keeps the final rotation applied after the animation ends, so the pointer
        // stays at endAngle until the next animation or clearAnimation.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Moves startAngle one degree toward endAngle. The animation has already captured
                // its from-angle, so this changes only the stored field. Example: start 10 and end
                // 40 give 11.
                if (startAngle > endAngle)
                {
                    if (startAngle != endAngle)
                        startAngle = startAngle - 1;
                }
                else if (startAngle < endAngle)
                {
                    if (startAngle != endAngle)
                        startAngle = startAngle + 1;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Recording the reached angle makes the next animateRotation begin where the
                // pointer now rests.
                startAngle = endAngle;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Starting a new animation replaces any animation still running on this view.
        startAnimation(animation);
    }

    // Maps the value onto a pointer angle: each range has a base angle plus 6-degree steps.
    public void setProgress(float progress)
    {
        // Each band adds 6 degrees per fifth of its span, so the top of a band is its base plus
        // 30. Example: 3.0 falls in (2, 4] with base 80, and in (2.8, 3.2] for step 3, giving 98.
        // Negative values, values above 100 and NaN match no band, so endAngle and instant keep
        // their old values and the rotation runs again toward the previous target.
        double pr = progress;
        if (pr == 0.0)
        {
            // Zero snaps straight to the lowest base angle with no sweep.
            endAngle = -17f;
            instant = true;
        }
        else if (progress > 0.0f && pr <= 0.25)
        {
            endAngle = -17f;
            instant = false;
            if (progress > 0.0f && pr <= 0.05)
                endAngle = endAngle + 6;
            else if (pr > 0.05 && pr <= 0.1)
                endAngle = endAngle + 6 * 2;
            else if (pr > 0.1 && pr <= 0.15)
                endAngle = endAngle + 6 * 3;
            else if (pr > 0.15 && pr <= 0.2)
                endAngle = endAngle + 6 * 4;
            else if (pr > 0.2 && pr <= 0.25)
                endAngle = endAngle + 6 * 5;
        }
        else if (pr > 0.25 && pr <= 0.5)
        {
            endAngle = 10f;
            instant = false;
            if (pr > 0.25 && pr <= 0.3)
                endAngle = endAngle + 6;
            else if (pr > 0.3 && pr <= 0.35)
                endAngle = endAngle + 6 * 2;
            else if (pr > 0.35 && pr <= 0.4)
                endAngle = endAngle + 6 * 3;
            else if (pr > 0.4 && pr <= 0.45)
                endAngle = endAngle + 6 * 4;
            else if (pr > 0.45 && pr <= 0.5)
                endAngle = endAngle + 6 * 5;

        }
        else if (pr > 0.5 && progress <= 1f)
        {
            endAngle = 35f;
            instant = false;
            if (pr > 0.5 && pr <= 0.6)
                endAngle = endAngle + 6;
            else if (pr > 0.6 && pr <= 0.7)
                endAngle = endAngle + 6 * 2;
            else if (pr > 0.7 && pr <= 0.8)
                endAngle = endAngle + 6 * 3;
            else if (pr > 0.8 && pr <= 0.9)
                endAngle = endAngle + 6 * 4;
            else if (pr > 0.9 && pr <= 1f)
                endAngle = endAngle + 6 * 5;

        }
        else if (progress > 1 && progress <= 2f)
        {
            endAngle = 60f;
            instant = false;
            if (progress > 1 && pr <= 1.2)
                endAngle = endAngle + 6;
            else if (pr > 1.2 && pr <= 1.4)
                endAngle = endAngle + 6 * 2;
            else if (pr > 1.4 && pr <= 1.6)
                endAngle = endAngle + 6 * 3;
            else if (pr > 1.6 && pr <= 1.8)
                endAngle = endAngle + 6 * 4;
            else if (pr > 1.8 && pr <= 2f)
                endAngle = endAngle + 6 * 5;

        }
        else if (progress > 2 && progress <= 4f)
        {
            endAngle = 80f;
            instant = false;
            if (progress > 2 && pr <= 2.4)
                endAngle = endAngle + 6;
            else if (pr > 2.4 && pr <= 2.8)
                endAngle = endAngle + 6 * 2;
            else if (pr > 2.8 && pr <= 3.2)
                endAngle = endAngle + 6 * 3;
            else if (pr > 3.2 && pr <= 3.6)
                endAngle = endAngle + 6 * 4;
            else if (pr > 3.6 && pr <= 4f)
                endAngle = endAngle + 6 * 5;

        }
        else if (progress > 4 && progress <= 6f)
        {
            endAngle = 106f;
            instant = false;
            if (pr > 4 && pr <= 4.4)
                endAngle = endAngle + 6;
            else if (pr > 4.4 && pr <= 4.8)
                endAngle = endAngle + 6 * 2;
            else if (pr > 4.8 && pr <= 5.2)
                endAngle = endAngle + 6 * 3;
            else if (pr > 5.2 && pr <= 5.6)
                endAngle = endAngle + 6 * 4;
            else if (pr > 5.6 && pr <= 6f)
                endAngle = endAngle + 6 * 5;

        }
        else if (progress > 6 && progress <= 10f)
        {
            endAngle = 126f;
            instant = false;
            if (pr > 6 && pr <= 6.8)
                endAngle = endAngle + 6;
            else if (pr > 6.8 && pr <= 7.6)
                endAngle = endAngle + 6 * 2;
            else if (pr > 7.6 && pr <= 8.4)
                endAngle = endAngle + 6 * 3;
            else if (pr > 8.4 && pr <= 9.2)
                endAngle = endAngle + 6 * 4;
            else if (pr > 9.2 && pr <= 10f)
                endAngle = endAngle + 6 * 5;

        }
        else if (progress > 10 && progress <= 20f)
        {
            endAngle = 150f;
            instant = false;
            if (pr > 10 && progress <= 12)
                endAngle = endAngle + 6;
            else if (progress > 12 && progress <= 14)
                endAngle = endAngle + 6 * 2;
            else if (progress > 14 && progress <= 16)
                endAngle = endAngle + 6 * 3;
            else if (progress > 16 && progress <= 18)
                endAngle = endAngle + 6 * 4;
            else if (progress > 18 && progress <= 20f)
                endAngle = endAngle + 6 * 5;

        }
        else if (progress > 20 && progress <= 50f)
        {
            endAngle = 175f;
            instant = false;
            if (progress > 20 && progress <= 26)
                endAngle = endAngle + 6;
            else if (progress > 26 && progress <= 32)
                endAngle = endAngle + 6 * 2;
            else if (progress > 32 && progress <= 38)
                endAngle = endAngle + 6 * 3;
            else if (progress > 38 && progress <= 44)
                endAngle = endAngle + 6 * 4;
            else if (progress > 44 && progress <= 50f)
                endAngle = endAngle + 6 * 5;
        }
        else if (progress > 50 && progress <= 100f)
        {
            // Top band: 100 maps to 230, the largest angle any value reaches.
            endAngle = 200f;
            instant = false;
            if (progress > 50 && progress <= 60)
                endAngle = endAngle + 6;
            else if (progress > 60 && progress <= 70)
                endAngle = endAngle + 6 * 2;
            else if (progress > 70 && progress <= 80)
                endAngle = endAngle + 6 * 3;
            else if (progress > 80 && progress <= 90)
                endAngle = endAngle + 6 * 4;
            else if (progress > 90 && progress <= 100f)
                endAngle = endAngle + 6 * 5;

        }

        // Every call animates, even when endAngle has not changed.
        animateRotation();
    }

    public void reset()
    {
        // Starting from -20, below the zero position of -17, means the first animation after reset
        // sweeps up a few degrees; instant is left as it was.
        startAngle =  -20f;
        endAngle = 0f;
        hidden = false;
        // clearAnimation drops the fill-after transform, so the bitmap is drawn unrotated until
        // the next setProgress.
        clearAnimation();
        setVisibility(VISIBLE);
    }
}
