/*
 * A View that draws one of two resource bitmaps. A race-track image is stretched over the whole
 * view, and a circle image is drawn into a square whose side is the view's height, at the
 * top-left. drawType picks the image, and nothing is drawn while the needed bitmap is unloaded.
 * setRaceTrackBitmap and setCircleRes must be called before the view can show anything.
 * setDrawType switches the image, and startTransition switches to the circle and asks for a redraw
 * from a pool thread after a delay.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import base.utils.Logger;

import com.dalvino.uploadfile.tool.BitmapLoader;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class RaceTrackView extends View {

    /**
     * Circle and RtoC both draw the circle image. RaceTrack and CtoR both stretch the race-track
     * image over the full view.
     */
    private enum DrawType {
        Circle, RaceTrack, CtoR, RtoC
    }

    private Bitmap raceTrackBitmap;
    private Bitmap circleBitmap;
    private Paint paint;
    /**
     * One Rect is reused by every draw, so onDraw allocates no new object per frame.
     */
    private Rect drawRect;
    private ThreadPoolExecutor executor;
    private DrawType drawType = DrawType.RaceTrack;

    public RaceTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawRect = new Rect();
        // A cached pool creates a thread whenever no idle one exists. Each startTransition call
        // therefore sleeps on its own thread instead of queueing behind earlier delays.
        executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    /**
     * drawType changes at once, but the redraw is only requested after delayMillis. Any other
     * invalidate in between shows the circle earlier.
     */
    public void startTransition(int delayMillis) {
        drawType = DrawType.RtoC;
        executor.execute(new SleepInvalidateTask(delayMillis, drawType));
    }

    public DrawType getDrawType() {
        return drawType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawType starts as RaceTrack, so a view drawn before any type is set draws the track.
        switch (drawType) {
            case Circle:
                if (circleBitmap != null) {
                    drawRect.left = 0;
                    drawRect.top = 0;
                    // The side of the square is the height, not the width. For example, a 300x80
                    // view draws the circle into (0, 0, 80, 80) and leaves the rest of the view
                    // empty.
                    drawRect.right = getHeight();
                    drawRect.bottom = getHeight();
                    Logger.logDebug("test", RaceTrackView.class.getName() + "-------circle-------" + getLeft() + " " + getTop() + " " + getHeight() + " " + getBottom());
                    canvas.drawBitmap(circleBitmap, null, drawRect, paint);
                }
                break;
            case RaceTrack:
                if (raceTrackBitmap != null) {
                    drawRect.left = 0;
                    drawRect.top = 0;
                    drawRect.right = getWidth();
                    drawRect.bottom = getHeight();
                    Logger.logDebug("test", RaceTrackView.class.getName() + "-------ractTrack-------" + getLeft() + " " + getTop() + " " + getHeight() + " " + getBottom());
                    canvas.drawBitmap(raceTrackBitmap, null, drawRect, paint);
                }
                break;
            case RtoC:
                if (circleBitmap != null) {
                    drawRect.left = 0;
                    drawRect.top = 0;
                    drawRect.right = getHeight();
                    drawRect.bottom = getHeight();
                    Logger.logDebug("test", RaceTrackView.class.getName() + "-------r2c-------" + getLeft() + " " + getTop() + " " + getHeight() + " " + getBottom());
                    canvas.drawBitmap(circleBitmap, null, drawRect, paint);
                }
                break;
            case CtoR:
                if (raceTrackBitmap != null) {
                    drawCtoR(canvas);
                }
                break;
        }
        Logger.logDebug("test", RaceTrackView.class.getName() + "-------onDraw-------" + getWidth() + " " + getHeight());
    }

    /**
     * Stretches the race-track bitmap over the view's full width and height, the same way the
     * RaceTrack case does.
     */
    private void drawCtoR(Canvas canvas) {

        drawRect.left = 0;
        drawRect.top = 0;
        drawRect.right = getWidth();
        drawRect.bottom = getHeight();

        Logger.logDebug("test", RaceTrackView.class.getName() + "-------c2r-------" + getLeft() + " " + getTop() + " " + getHeight() + " " + getBottom());
        canvas.drawBitmap(raceTrackBitmap, null, drawRect, paint);

    }

    /**
     * The bitmap is loaded synchronously on the calling thread. This method does not invalidate
     * the view, so the new image appears only at the next draw.
     */
    public void setCircleRes(int resId) {
        circleBitmap = BitmapLoader.loadBitmap(getContext(), resId);
    }

    public void setDrawType(DrawType type) {
        drawType = type;
    }

    public void setRaceTrackBitmap(int resId) {
        raceTrackBitmap = BitmapLoader.loadBitmap(getContext(), resId);
    }

    /**
     * Runs on a pool thread. It sleeps for the delay, then requests a redraw.
     */
    private class SleepInvalidateTask implements Runnable {
        int delayMillis;
        DrawType type;

        public SleepInvalidateTask(int delayMillis, DrawType type) {
            this.delayMillis = delayMillis;
            this.type = type;
        }

        @Override
        public void run() {
            Logger.logDebug("test", SleepInvalidateTask.class.getName() + "------------begin-sleep " + delayMillis);
            // If the sleep is interrupted, the trace is printed and the task still goes on to
            // request the redraw early.
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.logDebug("test", SleepInvalidateTask.class.getName() + "------------end-sleep " + delayMillis);
            switch (type) {
                case Circle:
                    break;
                case RaceTrack:
                    break;
                case RtoC:

                    break;
                case CtoR:

                    break;
                default:
                    break;
            }
            // The task runs off the UI thread, so it uses postInvalidate rather than invalidate.
            postInvalidate();
        }
    }

}
