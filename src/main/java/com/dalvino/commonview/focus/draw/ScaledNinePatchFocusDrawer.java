/*
 * Paints a rectangle from a bitmap cut into a three-by-three grid. The four patchSize-square
 * corners are drawn at ScaleUtils-scaled size and moved outward by scaled margins. The four edge
 * strips fill the gaps between the corners, and a ninth step stretches the center cell over the
 * whole interior. draw shares two reusable Rect fields across all nine slices and feeds
 * coordinates captured from the corners into the later slices, so the corners must be drawn first.
 */
package com.dalvino.commonview.focus.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * Same slicing as the nine-patch frame drawer but scaled with ScaleUtils, and it also stretches
 * the center slice over the interior, so the whole area is painted.
 */
public class ScaledNinePatchFocusDrawer implements FocusDrawer {
    private Bitmap bitmap;
    private Paint paint;
    // 原图尺寸及4个角落正方形区域的尺寸(px为单位)
    private int sourceWidth, sourceHeight, patchSize;
    // 扩张边距(缩放前)
    private int marginLeft, marginTop, marginRight, marginBottom;

    /**
     * Overwritten for each slice; each step sets all four sides it needs, or it would inherit a
     * stale value from the slice before.
     */
    private Rect sourceRect = new Rect();
    private Rect destRect = new Rect();

    /**
     * Slice geometry is in bitmap px; margins are unscaled and extend the frame past rect after
     * ScaleUtils scaling.
     */
    public ScaledNinePatchFocusDrawer(Bitmap bitmap, int patchSize, int sourceWidth, int sourceHeight, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.bitmap = bitmap;
        this.patchSize = patchSize;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;

        // Filtering smooths the stretched strips and the center, which can be scaled far past
        // their source size.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public ScaledNinePatchFocusDrawer(Context context, int resId, int patchSize, int sourceWidth, int sourceHeight, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Delegates after BitmapFactory.decodeResource; the slice geometry must describe the
        // decoded bitmap's pixels.
        this(BitmapFactory.decodeResource(context.getResources(), resId), patchSize, sourceWidth, sourceHeight, marginLeft, marginTop, marginRight, marginBottom);
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;

        // draw left top
        sourceRect.left = 0;
        sourceRect.top = 0;
        sourceRect.right = patchSize;
        sourceRect.bottom = patchSize;
        // Example, with ScaleUtils returning its input, rect (100,100,300,200), patchSize 20 and
        // margins 5: this corner covers (95,95,115,115).
        destRect.left = left - ScaleUtils.scaleX(marginLeft);
        destRect.top = top - ScaleUtils.scaleY(marginTop);
        // Scaling patchSize and the margin separately keeps every corner exactly scaleX(patchSize)
        // by scaleY(patchSize).
        destRect.right = left + ScaleUtils.scaleX(patchSize) - ScaleUtils.scaleX(marginLeft);
        destRect.bottom = top + ScaleUtils.scaleY(patchSize) - ScaleUtils.scaleY(marginTop);
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

        // draw right top
        final int leftTopRight = destRect.right;
        // These values pin the left column and the top row for all later slices.
        final int leftTopBottom = destRect.bottom;
        final int leftTopLeft = destRect.left;
        final int leftTopTop = destRect.top;
        sourceRect.left = sourceWidth - patchSize;
        sourceRect.top = 0;
        sourceRect.right = sourceWidth;
        sourceRect.bottom = patchSize;
        // Mirror of the left corner; the example gives x 285 to 305.
        destRect.left = right - ScaleUtils.scaleX(patchSize) + ScaleUtils.scaleX(marginRight);
        destRect.right = right + ScaleUtils.scaleX(marginRight);
        destRect.top = leftTopTop;
        destRect.bottom = leftTopBottom;
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

        // draw left bottom
        final int rightTopLeft = destRect.left;
        final int rightTopRight = destRect.right;
        sourceRect.left = 0;
        sourceRect.top = sourceHeight - patchSize;
        sourceRect.right = patchSize;
        sourceRect.bottom = sourceHeight;
        // The vertical mirror gives y 185 to 205 in the example.
        destRect.top = bottom - ScaleUtils.scaleY(patchSize) + ScaleUtils.scaleY(marginBottom);
        destRect.bottom = bottom + ScaleUtils.scaleY(marginBottom);
        destRect.left = leftTopLeft;
        destRect.right = leftTopRight;
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

        // draw right bottom
        final int leftbottomTop = destRect.top;
        final int leftbottomBottom = destRect.bottom;
        sourceRect.left = sourceWidth - patchSize;
        sourceRect.top = sourceHeight - patchSize;
        sourceRect.right = sourceWidth;
        sourceRect.bottom = sourceHeight;
        // Built entirely from values captured from the earlier corners.
        destRect.left = rightTopLeft;
        destRect.top = leftbottomTop;
        destRect.right = rightTopRight;
        destRect.bottom = leftbottomBottom;
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

        // draw left
        sourceRect.left = 0;
        // Left strip: source rows from patchSize to sourceHeight minus patchSize, stretched here
        // to y 115 to 185 in the example.
        sourceRect.top = patchSize;
        sourceRect.right = patchSize;
        sourceRect.bottom = sourceHeight - patchSize;
        destRect.top = leftTopBottom;
        destRect.bottom = leftbottomTop;
        destRect.left = leftTopLeft;
        destRect.right = leftTopRight;
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

        // draw top
        sourceRect.left = patchSize;
        // Top strip, stretched horizontally to x 115 to 285 in the example; a rect narrower than
        // two scaled corners leaves this destination empty or inverted.
        sourceRect.top = 0;
        sourceRect.right = sourceWidth - patchSize;
        sourceRect.bottom = patchSize;
        destRect.left = leftTopRight;
        destRect.right = rightTopLeft;
        destRect.top = leftTopTop;
        destRect.bottom = leftTopBottom;
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

        // draw right
        sourceRect.left = sourceWidth - patchSize;
        // Shares the right-top corner's columns and spans the same rows as the left strip.
        sourceRect.top = patchSize;
        sourceRect.right = sourceWidth;
        sourceRect.bottom = sourceHeight - patchSize;
        destRect.top = leftTopBottom;
        destRect.bottom = leftbottomTop;
        destRect.left = rightTopLeft;
        destRect.right = rightTopRight;
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

        // draw bottom
        sourceRect.left = patchSize;
        // Uses the left-bottom corner's rows between the two bottom corners.
        sourceRect.top = sourceHeight - patchSize;
        sourceRect.right = sourceWidth - patchSize;
        sourceRect.bottom = sourceHeight;
        destRect.left = leftTopRight;
        destRect.right = rightTopLeft;
        destRect.top = leftbottomTop;
        destRect.bottom = leftbottomBottom;
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

        // draw center
        sourceRect.left = patchSize;
        // The center cell lies inside all four patch borders; it needs a positive source size, so
        // patchSize must be under half of each source dimension.
        sourceRect.top = patchSize;
        sourceRect.right = sourceWidth - patchSize;
        sourceRect.bottom = sourceHeight - patchSize;
        // Fills the gap bounded by the four corners: (115,115,285,185) in the example, leaving no
        // part of the frame unpainted.
        destRect.left = leftTopRight;
        destRect.top = leftTopBottom;
        destRect.right = rightTopLeft;
        destRect.bottom = leftbottomTop;
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

    }

}
