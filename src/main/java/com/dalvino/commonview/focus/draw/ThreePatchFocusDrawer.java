/*
 * Paints a horizontally stretchable bar from a bitmap cut into three vertical slices. The left and
 * right slices keep a ScaleUtils-scaled width of patchSize and are pushed outward by scaled
 * margins. The middle slice is stretched between them, and all three cover the full height of rect
 * plus the top and bottom margins. draw reuses two Rect fields and reads the left and right
 * slices' bounds when placing the middle slice, so it must be drawn last.
 */
package com.dalvino.commonview.focus.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dalvino.base.utils.layout.ScaleUtils;

public class ThreePatchFocusDrawer implements FocusDrawer {
    private Bitmap bitmap;
    private Paint paint;
    // 原图尺寸及左右两侧区域的宽度(px为单位)
    private int sourceWidth, sourceHeight, patchSize;
    // 扩张边距(缩放前)
    private int marginLeft, marginTop, marginRight, marginBottom;

    private Rect sourceRect = new Rect();
    private Rect destRect = new Rect();

    /**
     * sourceWidth must match the bitmap and exceed twice patchSize for the middle slice to be
     * non-empty; sourceHeight is drawn in full.
     */
    public ThreePatchFocusDrawer(Bitmap bitmap, int patchSize, int sourceWidth, int sourceHeight, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.bitmap = bitmap;
        this.patchSize = patchSize;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;

        // Filtering smooths the slices, which are all stretched vertically and, for the middle
        // one, horizontally too.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public ThreePatchFocusDrawer(Context context, int resId, int patchSize, int sourceWidth, int sourceHeight, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Decodes the resource with BitmapFactory, then delegates to the bitmap constructor.
        this(BitmapFactory.decodeResource(context.getResources(), resId), patchSize, sourceWidth, sourceHeight, marginLeft, marginTop, marginRight, marginBottom);
    }

    @Override
    public void draw(Canvas canvas, Rect rect) {
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;

        // 左边
        sourceRect.left = 0;
        // The whole height of the source is used, so the side slices stretch vertically while
        // keeping their scaled width.
        sourceRect.top = 0;
        sourceRect.right = patchSize;
        sourceRect.bottom = sourceHeight;
        // Example, with ScaleUtils returning its input, rect (100,100,300,200), patchSize 20 and
        // margins 5: the left slice covers (95,95,115,205).
        destRect.left = left - ScaleUtils.scaleX(marginLeft);
        destRect.top = top - ScaleUtils.scaleY(marginTop);
        // Scaling patchSize and marginLeft separately keeps this slice exactly scaleX(patchSize)
        // wide.
        destRect.right = left + ScaleUtils.scaleX(patchSize) - ScaleUtils.scaleX(marginLeft);
        destRect.bottom = bottom + ScaleUtils.scaleY(marginBottom);
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

        // 右边
        final int leftRight = destRect.right;
        // Captured so that the right and middle slices share the same top and bottom.
        final int leftTop = destRect.top;
        final int leftBottom = destRect.bottom;
        sourceRect.left = sourceWidth - patchSize;
        sourceRect.top = 0;
        sourceRect.right = sourceWidth;
        sourceRect.bottom = sourceHeight;
        // Mirrors the left slice; in the example it covers x 285 to 305.
        destRect.left = right - ScaleUtils.scaleX(patchSize) + ScaleUtils.scaleX(marginRight);
        destRect.right = right + ScaleUtils.scaleX(marginRight);
        destRect.top = leftTop;
        destRect.bottom = leftBottom;
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

        // 中间
        final int rightLeft = destRect.left;
        sourceRect.left = patchSize;
        sourceRect.top = 0;
        sourceRect.right = sourceWidth - patchSize;
        sourceRect.bottom = sourceHeight;
        destRect.top = leftTop;
        // Spans from the left slice's right edge to the right slice's left edge, x 115 to 285 in
        // the example; if rect is narrower than two scaled slices, this becomes empty or inverted.
        destRect.left = leftRight;
        destRect.right = rightLeft;
        destRect.bottom = leftBottom;
        canvas.drawBitmap(bitmap, sourceRect, destRect, paint);

    }

}
