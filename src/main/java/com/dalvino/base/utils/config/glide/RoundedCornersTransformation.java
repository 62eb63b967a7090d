/*
 * Glide transformation that copies the source image into a same-sized ARGB_8888 bitmap with
 * rounded top corners and square bottom corners. The pixel radius is fixed at construction, and
 * transform hands the work to roundBitmap, which reuses a pooled bitmap when available.
 */
package com.dalvino.base.utils.config.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide图片处理
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    private float radius;

    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    public RoundedCornersTransformation(Context context, int dp) {
        // Converts dp to pixels, e.g. 8 dp at density 2.0 gives a 16 px radius.
        radius = dp * context.getResources().getDisplayMetrics().density;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Output keeps the source size whatever outWidth and outHeight are.
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        // Falls back to a fresh allocation when the pool has no bitmap of this size and config.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // CLAMP shader paints each source pixel at its own position, so any shape drawn copies
        // that region of the image.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Refilling from y = radius down squares the bottom corners again; with radius 16 on
        // 100x100, only the top two corners stay round.
        rectF = new RectF(0f, radius, source.getWidth(), source.getHeight());
        canvas.drawRect(rectF, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
